/*
 * Lifecycle of one request: requestStart comes first, then either requestSuccess with the wrapped
 * response, or requestFail with message, code and request options.
 */
package com.talvatia.mgr.network.callback;

import com.talvatia.mgr.net.ResponseData;
import com.talvatia.mgr.net.RequestHelper.RequestBuilder;

public interface ResponseListener<T> {

	void requestStart(String tag,boolean isHoldon,String cancelMsg);
	
    void requestSuccess(String tag,ResponseData<T> responseData);

    void requestFail(String tag,String errorMsg,String errorCode,RequestBuilder responseOption);
}

/*
 * Holds one parsed response: request URL, result code, description and typed payload.
 */
package com.talvatia.mgr.net;

import java.io.Serializable;

public class ResponseData<T> implements Serializable {

    public String url;

    public String code = "";

    public String desc = "";

    public T data;

}

/*
 * Result codes compared with the Rcd field. FAIL_CODE marks failures raised on the client without
 * a server code.
 */
package com.talvatia.mgr.net;

public interface ResultCodes {

    String SUCCESS_CODE = "0000";

    String CODE_2001 = "2001";

    String CODE_5348 = "5348";

    String PWD_NEED_CODE = "5144";

    String CODE_5163 = "5163";

    String CODE_5098 = "5098";

    String FAIL_CODE = "-1";

}

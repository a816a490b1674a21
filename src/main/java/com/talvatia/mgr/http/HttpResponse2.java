/*
 * Carries one reply from ApiRequest to a ResponseCallback. It holds the parsed ResultMap that
 * handlers read Rcd and RDesc from, the status code that failure handlers read as 0 when no reply
 * came, the raw body that ResponseUtils splits, and a message that HttpManager passes to listeners
 * as their body string.
 */
package com.talvatia.mgr.http;

import org.json.JSONObject;

public class HttpResponse2 {
    private ResultMap map;

    private int code;

    private String message;
    private JSONObject json;
    private String body;

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ResultMap getMap() {
        return map;
    }

    public void setMap(ResultMap map) {
        this.map = map;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

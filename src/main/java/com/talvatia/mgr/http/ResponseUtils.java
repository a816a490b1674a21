/*
 * Reads pipe-separated bodies: for 1|saved, isSuccess is true and getMessageText gives saved, and
 * a body with no pipe is returned whole.
 */
package com.talvatia.mgr.http;

public class ResponseUtils {

    public static boolean isSuccess(HttpResponse2 response) {
        String body = response.getBody();
        String split[] = body.split("\\|");
        return split.length >= 1 && split[0].equals("1");
    }

    public static String getMessageText(HttpResponse2 response) {
        String body = response.getBody();
        return body.substring(body.indexOf("|") + 1);
    }
}

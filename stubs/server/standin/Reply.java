package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML reply: <AP><Rcd>..</Rcd><RDesc>..</RDesc>fields</AP>. A Map value is a nested element, a
 * List is the same element repeated (an empty list is left out), and empty text is left out, so the
 * client reads an absent field rather than an empty map.
 */
public final class Reply {
    public static final String OK = "0000", NO_SESSION = "5144", NOT_REGISTERED = "5348", BAD_SMS = "5143";

    private final Map<String, Object> fields = new LinkedHashMap<>();
    /** Session id to set as a cookie, if any. */
    String cookie;
    /** An HTML page sent instead of the XML document, if any. */
    private String page;

    public static Reply ok() {
        return new Reply().put("Rcd", OK).put("RDesc", "成功");
    }

    public static Reply err(String rcd, String desc) {
        return new Reply().put("Rcd", rcd).put("RDesc", desc);
    }

    public static Reply noSession() {
        return err(NO_SESSION, "会话已失效，请重新登录");
    }

    /** A small HTML page (GET pages the app opens in a WebView). */
    public static Reply page(String title, String bodyHtml) {
        Reply r = new Reply();
        r.page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + bodyHtml + "</body></html>\n";
        return r;
    }

    byte[] body() {
        return (page != null ? page : xml()).getBytes(StandardCharsets.UTF_8);
    }

    String contentType() {
        return page != null ? "text/html; charset=UTF-8" : "text/xml; charset=UTF-8";
    }

    public Reply put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Reply putAll(Map<String, ?> values) {
        fields.putAll(values);
        return this;
    }

    public Reply cookie(String sid) {
        cookie = sid;
        return this;
    }

    /** An ordered map from key, value pairs: obj("a", 1, "b", "x"). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public String xml() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AP>");
        fields.forEach((k, v) -> write(sb, k, v));
        return sb.append("</AP>").toString();
    }

    private static void write(StringBuilder sb, String key, Object value) {
        if (value instanceof List) {
            ((List<?>) value).forEach(item -> write(sb, key, item));
        } else if (value instanceof Map) {
            if (!((Map<?, ?>) value).isEmpty()) {
                sb.append('<').append(key).append('>');
                ((Map<?, ?>) value).forEach((k, v) -> write(sb, (String) k, v));
                sb.append("</").append(key).append('>');
            }
        } else if (value != null && !String.valueOf(value).isEmpty()) {
            String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            sb.append('<').append(key).append('>').append(text).append("</").append(key).append('>');
        }
    }
}

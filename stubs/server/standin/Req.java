package standin;

import java.util.HashMap;
import java.util.Map;

/** One decoded request: FM fields over form/query params, file parts, and the session's user. */
public final class Req {
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    /** Session cookie value, if the client sent one. */
    public String sid;
    /** The user whose live session this request carries (by Lid, and cookie when sent), or null. */
    public State.User user;

    Req(String path) {
        this.path = path;
    }

    /** A field's value; "" when absent (the text "null" is already turned into ""). */
    public String f(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }
}

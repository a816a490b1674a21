package standin;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WeChat login job: a WeChat authorisation code is exchanged for an identity (PartyId = openid,
 * UnionId), which is bound to a phone account once; a bound identity then logs straight in.
 * Each code the WeChat stand-in hands out is one identity (the same code, the same identity);
 * identity() maps a code to a chosen identity, optionally with a phone WeChat already knows.
 */
public final class WeChatApi {
    private static final Map<StandInServer, WeChatApi> ON = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer s;
    private final State st;
    /** Code -> {PartyId, UnionId}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** UnionId -> phone of an identity whose phone WeChat knows but no account is bound to (LidSt 2). */
    private final Map<String, String> knownPhones = new ConcurrentHashMap<>();
    /** UnionId -> phone of the account the identity is bound to (LidSt 1). */
    private final Map<String, String> bound = new ConcurrentHashMap<>();

    private WeChatApi(StandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    static void register(StandInServer s) {
        WeChatApi w = new WeChatApi(s);
        ON.put(s, w);
        s.route("wx/loginAuth", w::loginAuth);
        s.route("party/login.sxf", w::login);
        s.route("party/checkReg.sxf", r -> w.st.users.containsKey(r.f("Lid")) ? Reply.ok()
                : Reply.err(Reply.NOT_REGISTERED, "该手机号码尚未注册"));
        s.route("party/regAndBind.sxf", w::regAndBind);
    }

    /** This server's WeChat group, for the hook below. */
    public static WeChatApi of(StandInServer s) {
        return ON.get(s);
    }

    /** Hook: code now stands for the identity unionId; knownPhone (or null) is a phone WeChat knows for it. */
    public void identity(String code, String unionId, String knownPhone) {
        codes.put(code, new String[] {"o_" + unionId, unionId});
        if (knownPhone != null) {
            knownPhones.put(unionId, knownPhone);
        }
    }

    private Reply loginAuth(Req r) {
        if (r.f("code").isEmpty()) {
            return Reply.err("5301", "微信授权码无效");
        }
        String[] id = codes.computeIfAbsent(r.f("code"), c -> new String[] {"o" + hex(), "u" + hex()});
        return Reply.ok().put("PartyId", id[0]).put("UnionId", id[1]);
    }

    /** LidSt 1: bound, logged in; 2: a phone is known for the identity (Lid); 3: new. */
    private Reply login(Req r) {
        if (!issued(r)) {
            return Reply.err("5302", "微信授权已失效，请重新授权");
        }
        State.User u = st.users.get(bound.getOrDefault(r.f("UnionId"), ""));
        if (u != null) {
            return session(u).put("LidSt", "1");
        }
        String phone = knownPhones.get(r.f("UnionId"));
        return phone == null ? Reply.ok().put("LidSt", "3") : Reply.ok().put("LidSt", "2").put("Lid", phone);
    }

    /**
     * RegTp 0 binds an existing account (login password); 1 and 2 need the SMS code from m12 and
     * register the phone, or bind it when already registered and the password matches. Logs in.
     */
    private Reply regAndBind(Req r) {
        String phone = r.f("Lid");
        if (!issued(r)) {
            return Reply.err("5302", "微信授权已失效，请重新授权");
        }
        if (!phone.matches("\\d{11}")) {
            return Reply.err("5101", "手机号码格式不正确");
        }
        if (bound.containsValue(phone) && !phone.equals(bound.get(r.f("UnionId")))) {
            return Reply.err("5303", "该手机号码已绑定其他微信");
        }
        State.User u = st.users.get(phone);
        if ("0".equals(r.f("RegTp")) && u == null) {
            return Reply.err(Reply.NOT_REGISTERED, "该手机号码尚未注册");
        }
        if (!"0".equals(r.f("RegTp")) && !st.useSmsCode(phone, r.f("VerCd"))) {
            return Reply.err(Reply.BAD_SMS, "短信验证码错误或已失效");
        }
        if (u != null && !u.loginKey.equalsIgnoreCase(r.f("Lkey"))) {
            return Reply.err("5105", "登录密码错误");
        }
        if (u == null) {
            if (r.f("Lkey").isEmpty()) {
                return Reply.err("5104", "请设置登录密码");
            }
            u = st.register(phone, r.f("Lkey"));
            u.nickName = r.f("Nickname");
            u.sex = r.f("Sex").matches("[12]") ? r.f("Sex") : "";
        }
        bound.put(r.f("UnionId"), phone);
        knownPhones.remove(r.f("UnionId"));
        return session(u);
    }

    /** True when PartyId and UnionId are an identity that loginAuth handed out. */
    private boolean issued(Req r) {
        return codes.values().stream().anyMatch(id -> id[0].equals(r.f("PartyId")) && id[1].equals(r.f("UnionId")));
    }

    private Reply session(State.User u) {
        String sid = st.startSession(u.phone);
        return AccountApi.loginBundle(s, u, sid).put("Token", hex()).cookie(sid);
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

/*
 * Serves the app's account requests: register maps each path to a handler that reads fields
 * through Req.f and answers with a Reply, keeping accounts, sessions, SMS codes and push tokens in
 * the shared State. Registration needs the phone confirmed first, either by m00, which records it
 * in verifiedPhones for one later m01, or by a VerCd that useSmsCode accepts on m01 itself. Login
 * compares the key ignoring case, starts a session whose id also goes back as a cookie, and
 * returns the loginBundle, which getLoginData rebuilds for the current session.
 */
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Account job: registration, SMS codes, login and session, passwords, push binding. */
final class AccountApi {
    private final StandInServer s;
    private final State st;

    private AccountApi(StandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    static void register(StandInServer s) {
        AccountApi a = new AccountApi(s);
        s.route("userCheck/isUser.sxf", a::isUser);
        s.route("m12.do", a::sendSms);
        s.route("m00.do", a::verifySms);
        s.route("m01.do", a::register);
        s.route("m03.do", a::login);
        s.route("login/getLoginData.sxf", a::loginData);
        s.route("m13.do", a::resetBySms);
        s.route("newView/mdfLoginPwd.sxf", r -> a.reset(r, false));
        s.route("newView/resetPayPwd.sxf", r -> a.reset(r, true));
        s.route("newView/checkUserCid.sxf", a::checkIdNo);
        s.route("m15.do", a::logout);
        s.route("pushMessage/pushUser.sxf", a::pushBinding);
        s.route("pushMessage/pushUserType.sxf", a::pushBinding);
    }

    private Reply isUser(Req r) {
        return st.users.containsKey(r.f("Lid")) ? Reply.ok() : notRegistered();
    }

    /** Issues a code to Mno (the phone that gets the SMS), or to Lid when no Mno is given. */
    private Reply sendSms(Req r) {
        String phone = r.f("Mno").isEmpty() ? r.f("Lid") : r.f("Mno");
        if (!phone.matches("\\d{11}")) {
            return Reply.err("5101", "手机号码格式不正确");
        }
        if ("1".equals(r.f("Ctp")) && st.users.containsKey(phone)) {
            return Reply.err("5102", "该手机号码已经被注册过");
        }
        st.issueSmsCode(phone);
        return Reply.ok();
    }

    private Reply verifySms(Req r) {
        if (!st.useSmsCode(r.f("Lid"), r.f("VerCd"))) {
            return badSms();
        }
        st.verifiedPhones.add(r.f("Lid"));
        return Reply.ok();
    }

    /** Needs the phone confirmed by m00 before (or a good VerCd now). */
    private Reply register(Req r) {
        String phone = r.f("Lid");
        if (st.users.containsKey(phone)) {
            return Reply.err("5102", "该手机号码已经被注册过");
        }
        if (!st.verifiedPhones.remove(phone) && !st.useSmsCode(phone, r.f("VerCd"))) {
            return Reply.err("5103", "请先验证手机号码");
        }
        if (r.f("Lkey").isEmpty()) {
            return Reply.err("5104", "请设置登录密码");
        }
        st.register(phone, r.f("Lkey"));
        return Reply.ok();
    }

    private Reply login(Req r) {
        State.User u = st.users.get(r.f("Lid"));
        if (u == null) {
            return notRegistered();
        }
        if (!u.loginKey.equalsIgnoreCase(r.f("Lkey"))) {
            return Reply.err("5105", "登录密码错误");
        }
        String sid = st.startSession(u.phone);
        return loginBundle(s, u, sid).put("Token", UUID.randomUUID().toString().replace("-", "")).cookie(sid);
    }

    private Reply loginData(Req r) {
        return r.user == null ? Reply.noSession() : loginBundle(s, r.user, st.sessions.get(r.user.phone));
    }

    /** Forgotten password by SMS: Status 0 sets the login key (NLkey), Status 1 the pay password (NPkey). */
    private Reply resetBySms(Req r) {
        return reset(r, "1".equals(r.f("Status")));
    }

    private Reply reset(Req r, boolean pay) {
        State.User u = st.users.get(r.f("Lid"));
        if (u == null) {
            return notRegistered();
        }
        if (!r.f("OCerNo").isEmpty() && !r.f("OCerNo").equalsIgnoreCase(u.idNo)) {
            return idMismatch();
        }
        String key = r.f(pay ? "NPkey" : "NLkey");
        if (key.isEmpty()) {
            return Reply.err("5104", "请输入新密码");
        }
        if (!st.useSmsCode(u.phone, r.f("VerCd"))) {
            return badSms();
        }
        if (pay) {
            u.payKey = key;
        } else {
            u.loginKey = key.toLowerCase();
        }
        return Reply.ok();
    }

    private Reply checkIdNo(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        return !r.user.idNo.isEmpty() && r.user.idNo.equalsIgnoreCase(r.f("OCerNo")) ? Reply.ok() : idMismatch();
    }

    private Reply logout(Req r) {
        if (r.user != null) {
            st.sessions.remove(r.user.phone);
        }
        return Reply.ok();
    }

    /** getui sends ClientId, umeng DeviceToken; kept per Lid and channel (pushType). */
    private Reply pushBinding(Req r) {
        if (r.f("Lid").isEmpty()) {
            return Reply.err("5106", "缺少登录账号");
        }
        String token = r.f("ClientId").isEmpty() ? r.f("DeviceToken") : r.f("ClientId");
        st.pushTokens.computeIfAbsent(r.f("Lid"), k -> new HashMap<>()).put(r.f("pushType"), token);
        return Reply.ok();
    }

    /** The login bundle (m03, getLoginData; also party login): account, flags, person info. */
    static Reply loginBundle(StandInServer s, State.User u, String sid) {
        String balance = String.valueOf(u.balance);
        return Reply.ok().put("Lid", u.phone).put("SessionID", sid)
                .put("Cnm", u.name).put("Cno", u.idNo)
                .put("Ust", u.idNo.isEmpty() ? "0" : "1").put("Ast", u.idNo.isEmpty() ? "" : "1")
                .put("IsUpdPwd", u.payKey.isEmpty() ? "2" : "1").put("IsOpenNoPay", "2")
                .put("UUrl", s.baseUrl() + HomeApi.CITY_FEE_CSV).put("UVer", HomeApi.CITY_FEE_VERSION)
                .put("AcntBalance", balance).put("AcntCfBalance", balance).put("AcntTxBalance", balance)
                .put("PerCenterData", ProfileApi.of(s).personInfo(u)).put("Cells", u.cells).putAll(AddressApi.home(u))
                .putAll(ProfileApi.of(s).loginNotice(u));
    }

    /** Person info as model/MyPersonInfo reads it. */
    static Map<String, Object> personInfo(State.User u) {
        String balance = String.valueOf(u.balance);
        return Reply.obj("AcntBalance", balance, "AcntCfBalance", balance, "AcntTxBalance", balance,
                "AvatarUrl", u.avatarUrl, "IsOpenNoPay", "2", "PhoneNo", u.phone, "nickName", u.nickName,
                "sex", u.sex, "memberId", u.memberId, "birthDate", u.birthDate,
                "CardBindCount", String.valueOf(u.cards.size()));
    }

    private static Reply notRegistered() {
        return Reply.err(Reply.NOT_REGISTERED, "该手机号码尚未注册");
    }

    private static Reply badSms() {
        return Reply.err(Reply.BAD_SMS, "短信验证码错误或已失效");
    }

    private static Reply idMismatch() {
        return Reply.err("5107", "身份证号码与账户不符");
    }
}

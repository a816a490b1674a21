package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Cashier wallet and older quick-pay screens: bank cards and the pay password. A card's bank and
 * type come from its first digits (BINS). Binding waits here, per user, for the SMS code sent to
 * the bank phone: newNocardPay/bindCard then verCheck, or the older nocardPay/bindCard then
 * pwdUpdCheck (which also sets or checks the pay password). Bound cards live on
 * State.User.cards; the first becomes the default (PayCard "1"). The first bind's holder name and
 * ID number become the account's real-name info; later binds must match it. Pay passwords are
 * opaque RSA text with random padding: stored as given, and a check passes when the account has
 * one set and one was sent (State.User.payKeyGiven), as a wrong one can't be told here.
 */
final class CardApi {
    /** Card number prefix, bank, clearing institution, card type (01 debit, 02 credit, 04 prepaid, 06 unsupported). */
    private static final String[][] BINS = {
            {"622202", "工商银行", "01020000", "01"}, {"622848", "农业银行", "01030000", "01"},
            {"621700", "建设银行", "01050000", "01"}, {"622588", "招商银行", "03080000", "01"},
            {"436742", "建设银行", "01050000", "02"}, {"518710", "招商银行", "03080000", "02"},
            {"888800", "示例预付卡", "08880000", "04"}, {"621098", "邮储银行", "01000000", "06"}};

    private final StandInServer s;
    private final State st;
    /** User phone -> card waiting for its SMS code. */
    private final Map<String, Map<String, String>> pending = new ConcurrentHashMap<>();

    private CardApi(StandInServer s) {
        this.s = s;
        this.st = s.state;
        for (String[] b : BINS) {
            s.file(icon(b), StandInServer.png(b[2].hashCode() & 0xFFFFFF));
        }
    }

    static void register(StandInServer s) {
        CardApi c = new CardApi(s);
        s.route("newNocardPay/queryBindCard.sxf", c::cards);
        s.route("nocardPay/queryBindCard.sxf", c::cards);
        s.route("newNocardPay/queryCardBin.sxf", c::cardBin);
        s.route("nocardPay/queryCardBin.sxf", c::cardBin);
        s.route("newNocardPay/bindCard.sxf", c::bind);
        s.route("nocardPay/bindCard.sxf", c::bind);
        s.route("newNocardPay/verCheck.sxf", c::confirm);
        s.route("nocardPay/pwdUpdCheck.sxf", c::confirmWithPassword);
        s.route("newNocardPay/pkeySet.sxf", c::setPassword);
        s.route("newNocardPay/pwdCheck.sxf", c::checkPassword);
        s.route("nocardPay/setDefaultPayCard.sxf", c::setDefault);
        s.route("nocardPay/delBindCard.sxf", c::delete);
        s.route("bankCard/deleteCard.sxf", c::delete);
        s.route("newNocardPay/getSupportBankNm.sxf", r -> Reply.page("支持的银行", Arrays.stream(BINS)
                .filter(b -> !"06".equals(b[3])).map(b -> "<li>" + b[1] + " " + type(b[3]) + "</li>").distinct()
                .collect(Collectors.joining("", "<ul>", "</ul>"))));
    }

    /** The user's bound card with this number, or null. */
    static Map<String, String> card(State.User u, String no) {
        return u.cards.stream().filter(c -> c.get("CardNo").equals(no)).findFirst().orElse(null);
    }

    /** CardNum: cards bound; CardCount "1" once quick pay is open (real-name info on file). */
    private Reply cards(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        return Reply.ok().put("CardNum", String.valueOf(r.user.cards.size()))
                .put("CardCount", r.user.idNo.isEmpty() ? "0" : "1").put("List", new ArrayList<>(r.user.cards));
    }

    /** Ctp 05 for a number that is no known card. */
    private Reply cardBin(Req r) {
        String[] b = bin(r.f("Ono"));
        return b == null ? Reply.ok().put("Ctp", "05")
                : Reply.ok().put("Ctp", b[3]).put("InsCd", b[2]).put("Cnm", b[1]);
    }

    /** Ono, holder Onm and ID OCerNo, bank phone Mno (SMS sent there); credit cards need Cvn, prepaid Mno or Okey. */
    private Reply bind(Req r) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        String[] b = bin(r.f("Ono"));
        String phone = r.f("Mno");
        boolean prepaid = b != null && "04".equals(b[3]);
        if (b == null || "06".equals(b[3])) {
            return Reply.err("5120", "不支持该银行卡");
        }
        if (card(u, r.f("Ono")) != null) {
            return Reply.err("5121", "该银行卡已绑定");
        }
        if (!prepaid && (r.f("OCerNo").isEmpty() || r.f("Onm").isEmpty())) {
            return Reply.err("5117", "请输入持卡人姓名和身份证号码");
        }
        if (!prepaid && !u.idNo.isEmpty() && !(u.idNo.equalsIgnoreCase(r.f("OCerNo")) && u.name.equals(r.f("Onm")))) {
            return Reply.err("5107", "持卡人身份信息与账户实名信息不符");
        }
        if ("02".equals(b[3]) && r.f("Cvn").isEmpty()) {
            return Reply.err("5118", "请输入信用卡CVN2和有效期");
        }
        boolean byPhone = !prepaid || !phone.isEmpty();
        if (byPhone ? !phone.matches("1\\d{10}") : r.f("Okey").isEmpty()) {
            return Reply.err("5101", byPhone ? "手机号码格式不正确" : "请输入预付卡密码");
        }
        Map<String, String> c = new ConcurrentHashMap<>(Map.of("CardNo", r.f("Ono"), "BankName", b[1],
                "InsCd", b[2], "CardType", b[3], "BankPhone", phone, "PayCard", "0",
                "BankIcon", s.baseUrl() + icon(b), "Onm", r.f("Onm"), "OCerNo", r.f("OCerNo")));
        pending.put(u.phone, c);
        if (!phone.isEmpty()) {
            st.issueSmsCode(phone);
        }
        return Reply.ok();
    }

    /** Binds the waiting card once VerCd is the code sent to its bank phone. */
    private Reply confirm(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> c = pending.get(r.user.phone);
        if (c == null) {
            return Reply.err("5122", "请先提交绑卡信息");
        }
        if (!st.useSmsCode(c.get("BankPhone"), r.f("VerCd"))) {
            return Reply.err(Reply.BAD_SMS, "短信验证码错误或已失效");
        }
        bound(r.user, c);
        return Reply.ok();
    }

    /**
     * Older screens: Ctp 1 sets the first pay password (NPkey), Ctp 2 checks it (OPkey); Status 1
     * also binds the waiting card. VerCd is the code sent to the card's phone (Status 1) or to Mno.
     * Ast "1": real-name info on file.
     */
    private Reply confirmWithPassword(Req r) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        boolean fresh = "1".equals(r.f("Ctp"));
        String key = r.f(fresh ? "NPkey" : "OPkey");
        Map<String, String> c = "1".equals(r.f("Status")) ? pending.get(u.phone) : null;
        if (key.isEmpty()) {
            return Reply.err("5104", "请输入支付密码");
        }
        if (fresh ? !u.payKey.isEmpty() : !u.payKeyGiven(key)) {
            return fresh ? Reply.err("5123", "支付密码已设置") : Reply.err("5113", "支付密码错误");
        }
        if ("1".equals(r.f("Status")) && c == null) {
            return Reply.err("5122", "请先提交绑卡信息");
        }
        String phone = c != null ? c.get("BankPhone") : r.f("Mno").isEmpty() ? u.phone : r.f("Mno");
        if (!phone.isEmpty() && !st.useSmsCode(phone, r.f("VerCd"))) {
            return Reply.err(Reply.BAD_SMS, "短信验证码错误或已失效");
        }
        u.payKey = key;
        if (c != null) {
            bound(u, c);
        }
        return Reply.ok().put("Ast", u.idNo.isEmpty() ? "0" : "1");
    }

    private Reply setPassword(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        if (!r.user.payKey.isEmpty()) {
            return Reply.err("5123", "支付密码已设置");
        }
        if (r.f("NPkey").isEmpty()) {
            return Reply.err("5104", "请输入支付密码");
        }
        r.user.payKey = r.f("NPkey");
        return Reply.ok();
    }

    private Reply checkPassword(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        if (r.user.payKey.isEmpty()) {
            return Reply.err("5111", "请先设置支付密码");
        }
        return r.user.payKeyGiven(r.f("OPkey")) ? Reply.ok() : Reply.err("5113", "支付密码错误");
    }

    private Reply setDefault(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> c = card(r.user, r.f("Ono"));
        if (c == null) {
            return noCard();
        }
        r.user.cards.forEach(o -> o.put("PayCard", o == c ? "1" : "0"));
        return Reply.ok();
    }

    /** Unbinds Ono; when it was the default, the first card left becomes the default. */
    private Reply delete(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> c = card(r.user, r.f("Ono"));
        if (c == null) {
            return noCard();
        }
        r.user.cards.remove(c);
        if ("1".equals(c.get("PayCard")) && !r.user.cards.isEmpty()) {
            r.user.cards.get(0).put("PayCard", "1");
        }
        return Reply.ok();
    }

    private void bound(State.User u, Map<String, String> c) {
        pending.remove(u.phone);
        String idNo = c.remove("OCerNo"), name = c.remove("Onm");
        if (u.idNo.isEmpty() && !idNo.isEmpty()) {
            u.idNo = idNo;
            u.name = name;
        }
        c.put("PayCard", u.cards.isEmpty() ? "1" : "0");
        u.cards.add(c);
    }

    /** BIN row of a 13-19 digit card number, or null. */
    private static String[] bin(String no) {
        return !no.matches("\\d{13,19}") ? null
                : Arrays.stream(BINS).filter(b -> no.startsWith(b[0])).findFirst().orElse(null);
    }

    private static String icon(String[] bin) {
        return "files/img/bank" + bin[2] + ".png";
    }

    private static String type(String ctp) {
        return "01".equals(ctp) ? "储蓄卡" : "02".equals(ctp) ? "信用卡" : "预付卡";
    }

    private static Reply noCard() {
        return Reply.err("5124", "未找到该银行卡");
    }
}

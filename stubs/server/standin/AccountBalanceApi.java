package standin;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * Account job (older screens): the stored-value balance and its ledger (v01, v03, m04), withdraw
 * (v06), password changes (m10), real-name info (m24), and the payments of the older pay screens,
 * whose path is config/PaymentConfig.RechargeType's code + ".do": b05 phone, b06 QQ, b08 bill, c04
 * lottery bet, v04 account top-up (fuMng/orderPay.sxf is OrderApi's). Each payment is charged
 * like an order (charge) and recorded as a paid order. Every money movement is a ledger entry on
 * State.User.ledger; those that moved the balance carry Acct "1".
 */
final class AccountBalanceApi {
    /** BusiId of the order each pay path records. */
    private static final Map<String, String> BUSI = Map.of("b05", "1", "b06", "2", "c04", "3", "b08", "4");
    /** The field each pay path needs. */
    private static final Map<String, String> NEEDS = Map.of("b05", "Mno", "b06", "qq", "c04", "LotteryNo",
            "b08", "GdNum");

    private final State st;

    private AccountBalanceApi(StandInServer s) {
        this.st = s.state;
    }

    static void register(StandInServer s) {
        AccountBalanceApi a = new AccountBalanceApi(s);
        s.route("v01.do", r -> r.user == null ? Reply.noSession() : balances(Reply.ok(), r.user));
        s.route("v03.do", a::ledger);
        s.route("m04.do", a::records);
        s.route("v06.do", a::withdraw);
        s.route("m10.do", a::changePassword);
        s.route("m24.do", a::realName);
        s.route("v04.do", a::topUp);
        for (String code : BUSI.keySet()) {
            s.route(code + ".do", r -> a.pay(r, code));
        }
    }

    /**
     * Takes amt (fen) from the user for what: TxnTp 2 from the balance, else from the bound card
     * Ono, confirmed by the SMS code VerCd sent to the card's bank phone. Both need the pay
     * password Pkey. Returns the refusal, or null once charged.
     */
    static Reply charge(State st, State.User u, Req r, long amt, String what) {
        boolean account = "2".equals(r.f("TxnTp"));
        Map<String, String> card = account ? null : CardApi.card(u, r.f("Ono"));
        if (amt <= 0) {
            return Reply.err("5110", "金额不正确");
        }
        if (u.payKey.isEmpty()) {
            return Reply.err("5111", "请先设置支付密码");
        }
        if (!account && card == null) {
            return Reply.err("5112", "请先绑定银行卡");
        }
        if (!u.payKeyGiven(r.f("Pkey"))) {
            return Reply.err("5113", "支付密码错误");
        }
        synchronized (u) {
            if (account && u.balance < amt) {
                return Reply.err("5114", "账户余额不足");
            }
            if (!account && !st.useSmsCode(card.get("BankPhone"), r.f("VerCd"))) {
                return Reply.err(Reply.BAD_SMS, "短信验证码错误或已失效");
            }
            post(u, -amt, account, what, account ? "" : card.get("CardNo"));
        }
        return null;
    }

    /** Records a movement of fen (negative = out); moves the balance when account. */
    static void post(State.User u, long fen, boolean account, String desc, String card) {
        Map<String, String> e = new ConcurrentHashMap<>(Map.of("Tm", LocalDateTime.now().format(OrderApi.TS),
                "Amt", String.valueOf(fen), "Desc", desc, "Acct", account ? "1" : "0", "Card", card,
                "TranNo", OrderApi.serial()));
        synchronized (u) {
            if (account) {
                u.balance += fen;
            }
            u.ledger.add(0, e);
        }
    }

    static Reply balances(Reply r, State.User u) {
        String b = String.valueOf(u.balance);
        return r.put("AcntBalance", b).put("AcntCfBalance", b).put("AcntTxBalance", b);
    }

    /** Balance movements between BDt and EDt, records BNum..ENum; c_amt in yuan (shown with 元). */
    private Reply ledger(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        List<Map<String, Object>> rows = r.user.ledger.stream()
                .filter(e -> "1".equals(e.get("Acct")) && OrderApi.inRange(e.get("Tm"), r))
                .map(e -> Reply.obj("c_dt", date(e.get("Tm")), "c_tm", time(e.get("Tm")),
                        "c_amt", String.format(Locale.ROOT, "%.2f", Long.parseLong(e.get("Amt")) / 100.0),
                        "book_digest", e.get("Desc")))
                .collect(Collectors.toList());
        return Reply.ok().put("List", OrderApi.page(rows, r));
    }

    /** All transactions (card and balance) between BDt and EDt, records BNum..ENum. */
    private Reply records(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        String acct = r.user.phone;
        List<Map<String, Object>> rows = r.user.ledger.stream().filter(e -> OrderApi.inRange(e.get("Tm"), r))
                .map(e -> {
                    long fen = Long.parseLong(e.get("Amt"));
                    String other = "1".equals(e.get("Acct")) ? acct : e.get("Card");
                    return Reply.obj("TranNo", e.get("TranNo"), "TranCd", fen < 0 ? "01" : "02",
                            "OAcc", fen < 0 ? other : e.get("Card"), "IAcc", fen < 0 ? e.get("Card") : acct,
                            "Amt", String.valueOf(Math.abs(fen)), "Tm", e.get("Tm"), "Rcd", Reply.OK,
                            "RDesc", "交易成功", "TranName", e.get("Desc"));
                })
                .collect(Collectors.toList());
        return Reply.ok().put("List", OrderApi.page(rows, r));
    }

    /** Withdraws Amt (fen) from the balance to the card Ino (bank UK); needs the pay password. */
    private Reply withdraw(Req r) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        long amt = OrderApi.fen(r.f("Amt"));
        if (amt <= 0) {
            return Reply.err("5110", "金额不正确");
        }
        if (!r.f("Ino").matches("\\d{13,19}")) {
            return Reply.err("5116", "请输入正确的银行卡号");
        }
        if (!u.payKeyGiven(r.f("Pkey"))) {
            return Reply.err("5113", "支付密码错误");
        }
        synchronized (u) {
            if (u.balance < amt) {
                return Reply.err("5114", "账户余额不足");
            }
            post(u, -amt, true, "提现", r.f("Ino"));
        }
        return balances(Reply.ok(), u).put("Amt", String.valueOf(amt));
    }

    /** Status 1: pay password (OPkey, NPkey, VerCd sent to the user's phone); else login key (OLkey, NLkey). */
    private Reply changePassword(Req r) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        boolean pay = "1".equals(r.f("Status"));
        String key = r.f(pay ? "NPkey" : "NLkey");
        if (pay ? !u.payKeyGiven(r.f("OPkey")) : !u.loginKey.equalsIgnoreCase(r.f("OLkey"))) {
            return Reply.err(pay ? "5113" : "5105", pay ? "原支付密码错误" : "原登录密码错误");
        }
        if (key.isEmpty()) {
            return Reply.err("5104", "请输入新密码");
        }
        if (pay && !st.useSmsCode(u.phone, r.f("VerCd"))) {
            return Reply.err(Reply.BAD_SMS, "短信验证码错误或已失效");
        }
        if (pay) {
            u.payKey = key;
        } else {
            u.loginKey = key.toLowerCase();
        }
        return Reply.ok();
    }

    /** Sets the real-name info (Cnm, Cno) once; later it must match. */
    private Reply realName(Req r) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        if (r.f("Cno").isEmpty() || r.f("Cnm").isEmpty()) {
            return Reply.err("5117", "请输入姓名和证件号码");
        }
        if (!u.idNo.isEmpty() && !(u.idNo.equalsIgnoreCase(r.f("Cno")) && u.name.equals(r.f("Cnm")))) {
            return Reply.err("5107", "身份信息与账户实名信息不符");
        }
        u.idNo = r.f("Cno");
        u.name = r.f("Cnm");
        return Reply.ok();
    }

    /** Account top-up: paid by card only, credited to the balance. */
    private Reply topUp(Req r) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        if ("2".equals(r.f("TxnTp"))) {
            return Reply.err("5115", "账户充值不能使用账户余额支付");
        }
        long amt = OrderApi.fen(r.f("Amt"));
        Reply refused = charge(st, u, r, amt, "账户充值扣款");
        if (refused != null) {
            return refused;
        }
        post(u, amt, true, "账户充值", "");
        return balances(Reply.ok(), u);
    }

    /** b05, b06, b08, c04: checked and charged like an order, then recorded as a paid order. */
    private Reply pay(Req r, String code) {
        State.User u = r.user;
        if (u == null) {
            return Reply.noSession();
        }
        long amt = OrderApi.fen(r.f("Amt"));
        String bad = r.f(NEEDS.get(code)).isEmpty() ? "缺少" + NEEDS.get(code) : OrderApi.check(st, r.params, amt);
        if (bad != null) {
            return Reply.err("5205", bad);
        }
        Map<String, String> o = OrderApi.newOrder(u, r.params, BUSI.get(code));
        Reply refused = charge(st, u, r, amt, o.get("TranName"));
        if (refused != null) {
            u.orders.remove(o);
            return refused;
        }
        OrderApi.paid(o, r.f("TxnTp"));
        return balances(Reply.ok(), u).put("OrderId", o.get("OrderNo"));
    }

    private static String date(String ts) {
        return ts.substring(0, 4) + "-" + ts.substring(4, 6) + "-" + ts.substring(6, 8);
    }

    private static String time(String ts) {
        return ts.substring(8, 10) + ":" + ts.substring(10, 12) + ":" + ts.substring(12, 14);
    }
}

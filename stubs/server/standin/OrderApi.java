package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Bills and cashier jobs: orders (fly/fly.sxf crtOrder, orderQueryByKind, orderDetail), the bill
 * query b07 against the server's own table of bills, paying an order (fuMng/orderPay: bound card
 * plus the SMS code sent to the card's phone, or the balance), and WeChat Pay orders. Orders live
 * on State.User.orders as field maps: OrderNo, BusiId, Amt (fen), TranSt ("00" unpaid, "01" paid,
 * "06" done), TxnTp (how it was paid), Date (yyyyMMddHHmmss) and the fields of the bill, phone,
 * QQ or lottery bet. What a bill still owes is its amount in the table less its paid orders.
 * WeChat Pay is billing: its orders stay unpaid unless a test calls payByWeChat.
 */
public final class OrderApi {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** Request fields an order keeps. */
    private static final String[] KEPT = {"Mno", "qq", "MCd", "GdNum", "OSsn", "OrderId", "GoodsNm",
            "LotteryNo", "BatchCode", "BetNum", "BetMultiples", "BetNumContent", "BusiCd"};
    /** Amount owed in fen per company code (HomeApi.CITY_FEE_ROWS) and account number. */
    private static final Map<String, Long> BILLS = Map.of(
            "W3100#1234567890", 12350L, "W3100#1234567891", 4680L, "E3100#2234567890", 8860L,
            "G3100#3234567890", 4500L, "B3100#4234567890", 9900L, "W4401#5566778899", 7720L);
    private static final String[] SERVICES = {"", "水费", "电费", "燃气费", "固话宽带费"};
    /** Company code -> {service code, company name}, from the city-fee rows. */
    private static final Map<String, String[]> COMPANIES = new HashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();
    /** BusiCd of an account top-up (PaymentConfig.RechargeType's v04): paying it credits the balance. */
    private static final String TOP_UP = "v04";

    static {
        for (String row : HomeApi.CITY_FEE_ROWS.split("\n")) {
            String[] c = row.split("#");
            COMPANIES.put(c[6], new String[] {c[0], c[5]});
        }
    }

    private final State st;

    private OrderApi(StandInServer s) {
        this.st = s.state;
    }

    static void register(StandInServer s) {
        OrderApi o = new OrderApi(s);
        s.route("fly/fly.sxf#crtOrder", o::create);
        s.route("fly/fly.sxf#orderQueryByKind", o::list);
        s.route("fly/fly.sxf#orderDetail", o::detail);
        s.route("b07.do", o::bill);
        s.route("fuMng/orderPay.sxf", o::pay);
        s.route("wxPay/crtWxOrder.sxf", o::wxOrder);
        s.route("wxPay/qryWxOrder.sxf", o::wxQuery);
    }

    /** Test hook (WeChat Pay is billing, unpaid by default): pays the order whose WeChat order was made. */
    public static boolean payByWeChat(StandInServer s, String orderNo) {
        for (State.User u : s.state.users.values()) {
            Map<String, String> o = find(u, orderNo);
            if (o != null && o.containsKey("PrepayId") && unpaid(o)) {
                paid(o, "");
                return true;
            }
        }
        return false;
    }

    private Reply create(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        long amt = fen(r.f("Amt"));
        String bad = check(st, r.params, amt);
        if (bad != null) {
            return Reply.err("5205", bad);
        }
        return Reply.ok().put("OrderId", newOrder(r.user, r.params, r.f("BusiId")).get("OrderNo"));
    }

    /** OrderType 0 unpaid, 1 paid, 2 done; between BDt and EDt; records BNum..ENum, newest first. */
    private Reply list(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        List<Map<String, Object>> rows = r.user.orders.stream()
                .filter(o -> kind(o.get("TranSt")).equals(r.f("OrderType")) && inRange(o.get("Date"), r))
                .map(o -> Reply.obj("TranName", o.get("TranName"), "Amt", o.get("Amt"), "Date", o.get("Date"),
                        "OrderNo", o.get("OrderNo"), "TranSt", o.get("TranSt"), "AppId", o.get("BusiId"),
                        "OrderCrtTs", o.get("OrderCrtTs"), "ShowOrderNo", o.get("OrderNo"),
                        "type", "3", "showBar", "1", "barName", "订单详情"))
                .collect(Collectors.toList());
        return Reply.ok().put("List", page(rows, r));
    }

    /** ShowPayWay 1 card, 2 WeChat; Ast 1: card payment takes an SMS code. */
    private Reply detail(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> o = find(r.user, r.f("OrderNo"));
        if (o == null) {
            return noOrder();
        }
        return Reply.ok().put("OrderNo", o.get("OrderNo")).put("Amt", o.get("Amt")).put("ShowPayWay", "1,2")
                .put("Payee", o.get("Payee")).put("Ast", "1").put("Date", o.get("Date")).put("TranSt", o.get("TranSt"))
                .put("TranName", o.get("TranName")).put("GoodsNm", o.get("GoodsNm")).put("TxnTp", o.get("TxnTp"));
    }

    /** What the account GdNum of company MCd owes now; OSsn is a new serial for this query. */
    private Reply bill(Req r) {
        Long due = due(st, r.f("MCd"), r.f("GdNum"));
        if (due == null) {
            return Reply.err("5201", "未查询到该户号的账单，请核对缴费单位和户号");
        }
        if (due == 0) {
            return Reply.err("5202", "该户号暂无待缴费用");
        }
        return Reply.ok().put("TAmt", String.valueOf(due)).put("OSsn", serial());
    }

    /** Pays OrderId: TxnTp 2 from the balance, else by the bound card Ono with the SMS code VerCd. */
    private Reply pay(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> o = find(r.user, r.f("OrderId"));
        if (o == null) {
            return noOrder();
        }
        if (!unpaid(o)) {
            return Reply.err("5204", "订单已支付");
        }
        long amt = fen(o.get("Amt"));
        String bad = check(st, o, amt);
        if (bad != null) {
            return Reply.err("5205", bad);
        }
        Reply refused = AccountBalanceApi.charge(st, r.user, r, amt, o.get("TranName"));
        if (refused != null) {
            return refused;
        }
        paid(o, r.f("TxnTp"));
        if (TOP_UP.equals(o.get("BusiCd"))) {
            AccountBalanceApi.post(r.user, amt, true, "账户充值", "");
        }
        return AccountBalanceApi.balances(Reply.ok(), r.user).put("OrderId", o.get("OrderNo"));
    }

    /** The WeChat Pay request for an unpaid order (signed with MD5 of its fields; no key here). */
    private Reply wxOrder(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> o = find(r.user, r.f("OrderId"));
        if (o == null || !unpaid(o)) {
            return o == null ? noOrder() : Reply.err("5204", "订单已支付");
        }
        o.put("PrepayId", "wx" + serial());
        Map<String, Object> req = Reply.obj("appid", "YOUR_WECHAT_APP_ID", "noncestr",
                UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay", "partnerid", "1000000001",
                "prepayid", o.get("PrepayId"), "timestamp", String.valueOf(Instant.now().getEpochSecond()));
        String signed = req.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining("&"));
        return Reply.ok().putAll(req).put("sign", md5(signed));
    }

    private Reply wxQuery(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        Map<String, String> o = find(r.user, r.f("OrderId"));
        if (o == null) {
            return noOrder();
        }
        return unpaid(o) ? Reply.err("5206", "订单未支付") : Reply.ok();
    }

    /** Why an order with these fields and amount (fen) can't be made or paid now, or null. */
    static String check(State st, Map<String, String> f, long amt) {
        if (amt <= 0) {
            return "金额不正确";
        }
        if (!f.getOrDefault("Mno", "").isEmpty() && !f.get("Mno").matches("1\\d{10}")) {
            return "手机号码格式不正确";
        }
        if (!f.getOrDefault("qq", "").isEmpty() && !f.get("qq").matches("[1-9]\\d{4,10}")) {
            return "QQ号码格式不正确";
        }
        if (!f.getOrDefault("MCd", "").isEmpty() || !f.getOrDefault("GdNum", "").isEmpty()) {
            Long due = due(st, f.getOrDefault("MCd", ""), f.getOrDefault("GdNum", ""));
            if (due == null || due != amt) {
                return due == null ? "未查询到该户号的账单" : "缴费金额与账单不符";
            }
        }
        return f.getOrDefault("LotteryNo", "").isEmpty() ? null : LotteryApi.of(st).betError(f, amt);
    }

    /** A new unpaid order from the request fields, first in the user's list. */
    static Map<String, String> newOrder(State.User u, Map<String, String> f, String busiId) {
        Map<String, String> o = new ConcurrentHashMap<>();
        for (String k : KEPT) {
            if (!f.getOrDefault(k, "").isEmpty()) {
                o.put(k, f.get(k));
            }
        }
        LocalDateTime now = LocalDateTime.now();
        o.put("OrderNo", serial());
        o.put("BusiId", busiId.isEmpty() ? "0" : busiId);
        o.put("Amt", f.get("Amt"));
        o.put("TranSt", "00");
        o.put("Date", now.format(TS));
        o.put("OrderCrtTs", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        String[] company = COMPANIES.get(o.getOrDefault("MCd", ""));
        String name = o.containsKey("LotteryNo") ? LotteryApi.name(o.get("LotteryNo")) + "投注"
                : company != null ? SERVICES[Integer.parseInt(company[0])] + "缴费"
                : o.containsKey("qq") ? "QQ充值" : o.containsKey("Mno") ? "手机充值"
                : TOP_UP.equals(o.get("BusiCd")) ? "账户充值" : o.getOrDefault("GoodsNm", "订单");
        o.put("TranName", name);
        o.put("GoodsNm", o.containsKey("LotteryNo") ? "第" + o.get("BatchCode") + "期 " + o.get("BetNum") + "注"
                : company != null ? company[1] + " 户号" + o.get("GdNum")
                : o.containsKey("qq") ? "QQ " + o.get("qq")
                : o.containsKey("Mno") ? o.get("Mno") + " 充值" + fen(o.get("Amt")) / 100 + "元" : name);
        o.put("Payee", company != null ? company[1] : "收件宝");
        u.orders.add(0, o);
        return o;
    }

    static void paid(Map<String, String> o, String txnTp) {
        o.put("TranSt", "01");
        o.put("TxnTp", txnTp);
        o.put("PayTs", LocalDateTime.now().format(TS));
    }

    static boolean unpaid(Map<String, String> o) {
        return "0".equals(kind(o.get("TranSt")));
    }

    /** Order kind of a TranSt: 0 unpaid (00, 10 payment failed), 2 done (06-09, 11), else 1 paid. */
    private static String kind(String tranSt) {
        return tranSt.matches("00|10") ? "0" : tranSt.matches("0[6-9]|11") ? "2" : "1";
    }

    /** By our order number, or by the merchant order id an order was made with. */
    static Map<String, String> find(State.User u, String id) {
        return u.orders.stream().filter(o -> o.get("OrderNo").equals(id) || id.equals(o.get("OrderId")))
                .findFirst().orElse(null);
    }

    /** Amount still owed (fen) by account acct of company mcd, or null when there is no such bill. */
    static Long due(State st, String mcd, String acct) {
        Long base = BILLS.get(mcd + "#" + acct);
        if (base == null) {
            return null;
        }
        long paid = st.users.values().stream().flatMap(u -> u.orders.stream())
                .filter(o -> mcd.equals(o.get("MCd")) && acct.equals(o.get("GdNum")) && !unpaid(o))
                .mapToLong(o -> fen(o.get("Amt"))).sum();
        return Math.max(0, base - paid);
    }

    /** Records BNum..ENum (1-based, inclusive) of a list; all when not given. */
    static <T> List<T> page(List<T> all, Req r) {
        int from = Math.max(1, num(r.f("BNum"), 1)), to = Math.min(all.size(), num(r.f("ENum"), all.size()));
        return from > to ? List.of() : all.subList(from - 1, to);
    }

    /** Whether the day of a yyyyMMdd... time lies between BDt and EDt (yyyyMMdd) when given. */
    static boolean inRange(String ts, Req r) {
        String day = ts.substring(0, 8);
        return (r.f("BDt").isEmpty() || day.compareTo(r.f("BDt")) >= 0)
                && (r.f("EDt").isEmpty() || day.compareTo(r.f("EDt")) <= 0);
    }

    /** An integer fen amount, or -1. */
    static long fen(String s) {
        return s != null && s.matches("\\d{1,12}") ? Long.parseLong(s) : -1;
    }

    static String serial() {
        return LocalDateTime.now().format(TS) + String.format("%04d", SEQ.incrementAndGet() % 10000);
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static int num(String s, int dflt) {
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : dflt;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Reply noOrder() {
        return Reply.err("5203", "订单不存在");
    }
}

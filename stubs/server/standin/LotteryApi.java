package standin;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lottery job (transport F3: the client reads root.element(name) and the repeated List elements):
 * the issue on sale per game (c01), my bets (c02), one bet's detail (c03), draw results (c05), the
 * fee quote before the older pay screens (b12). Games: ssq (6 of
 * 01-33 + 1 of 01-16, drawn Tue/Thu/Sun), dlt (5 of 01-35 + 2 of 01-12, Mon/Wed/Sat), 3d (three
 * digits, daily). Sales close at 20:00 and the next issue goes on sale; the draw is at 21:15 (3d
 * 20:30), with random numbers, or at once when a test calls draw(). A draw settles the paid bets of
 * its issue with the fixed prizes of tier(); prizes go to the balance. Bets are the orders on
 * State.User.orders that carry LotteryNo; BetNumContent entries are
 * balls-multiple-bets-playMethod-amount-0 joined by '@'.
 */
public final class LotteryApi {
    private static final Map<State, WeakReference<LotteryApi>> BY_STATE =
            Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] GAMES = {"ssq", "dlt", "3d"};
    private static final LocalTime SALES_END = LocalTime.of(20, 0);

    /** One issue; code and drawn are set once it is drawn. */
    private static final class Issue {
        String game, batch, code;
        LocalDateTime start, end, open, drawn;
    }

    private final State st;
    /** Game -> issue on sale. */
    private final Map<String, Issue> current = new HashMap<>();
    /** Game -> issue whose sales closed and whose draw is still ahead. */
    private final Map<String, Issue> pending = new HashMap<>();
    /** Game -> drawn issues, newest first. */
    private final Map<String, List<Issue>> draws = new HashMap<>();

    private LotteryApi(StandInServer s) {
        st = s.state;
        LocalDateTime now = LocalDateTime.now();
        for (String g : GAMES) {
            LocalDate day = nextDay(g, now.toLocalDate().minusDays(1));
            while (!now.isBefore(day.atTime(SALES_END))) {
                day = nextDay(g, day);
            }
            current.put(g, issue(g, day));
            List<Issue> past = new ArrayList<>();
            for (LocalDate d = prevDay(g, day); past.size() < 5; d = prevDay(g, d)) {
                Issue i = issue(g, d);
                if (now.isBefore(i.open)) {
                    pending.put(g, i);
                } else {
                    i.code = randomCode(g);
                    i.drawn = i.open;
                    past.add(i);
                }
            }
            draws.put(g, past);
        }
    }

    static void register(StandInServer s) {
        LotteryApi l = new LotteryApi(s);
        BY_STATE.put(s.state, new WeakReference<>(l));
        s.route("c01.do", l::issues);
        s.route("c02.do", l::bets);
        s.route("c03.do", l::bet);
        s.route("c05.do", l::results);
        s.route("b12.do", l::quote);
    }

    static LotteryApi of(State st) {
        return BY_STATE.get(st).get();
    }

    /**
     * Test and run hook: draws the issue of game now on sale with code ("01,02,03,04,05,06|07",
     * dlt "01,02,03,04,05|01,02", 3d "1,2,3"), settles its bets, and returns its BatchCode.
     */
    public static String draw(StandInServer s, String game, String code) {
        LotteryApi l = of(s.state);
        synchronized (l) {
            l.roll();
            Issue i = l.current.get(game);
            if (i == null || notes(game, code, "101") != 1) {
                throw new IllegalArgumentException("not a draw of " + game + ": " + code);
            }
            l.current.put(game, issue(game, nextDay(game, i.open.toLocalDate())));
            l.close(i, code, LocalDateTime.now());
            return i.batch;
        }
    }

    static String name(String game) {
        return "ssq".equals(game) ? "双色球" : "dlt".equals(game) ? "大乐透" : "福彩3D";
    }

    /** Times are yyyyMMddHHmmss. LotteryNo "" gives every game. */
    private synchronized Reply issues(Req r) {
        roll();
        return Reply.ok().put("List", Arrays.stream(GAMES)
                .filter(g -> r.f("LotteryNo").isEmpty() || g.equals(r.f("LotteryNo"))).map(current::get)
                .map(i -> Reply.obj("LotteryNo", i.game, "BatchCode", i.batch, "StartTime", i.start.format(OrderApi.TS),
                        "EndTime", i.end.format(OrderApi.TS), "OpenAwardTime", i.open.format(OrderApi.TS)))
                .collect(Collectors.toList()));
    }

    /** Rst 1 keeps the bets still waiting for their draw. */
    private synchronized Reply bets(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        roll();
        return Reply.ok().put("List", OrderApi.page(r.user.orders.stream().filter(o -> o.containsKey("LotteryNo"))
                .filter(o -> !"1".equals(r.f("Rst")) || !o.containsKey("OrderSettleFlag"))
                .map(this::summary).collect(Collectors.toList()), r));
    }

    private synchronized Reply bet(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        roll();
        Map<String, String> o = OrderApi.find(r.user, r.f("OrderId"));
        if (o == null || !o.containsKey("LotteryNo")) {
            return Reply.err("5203", "订单不存在");
        }
        Issue i = issueOf(o.get("LotteryNo"), o.get("BatchCode"));
        boolean paid = !OrderApi.unpaid(o), drawn = i != null && i.code != null;
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String e : o.get("BetNumContent").split("@")) {
            String[] p = e.split("-");
            long prize = drawn ? entryPrize(o.get("LotteryNo"), p[0], p[3], i.code) : 0;
            lines.add(Reply.obj("BetCode", p[0], "PlayMethod", p[3], "BetNum", p[2],
                    "BetPrizeAmt", String.valueOf(prize * Long.parseLong(p[1]) * 100),
                    "BetFlag", !drawn || !paid ? "3" : prize > 0 ? "1" : "2", "BetState", paid ? "1" : "0",
                    "IsBigAward", prize >= 10000 ? "1" : "0"));
        }
        return Reply.ok().putAll(summary(o)).put("OrderNum", o.get("BetNum"))
                .put("OrderMultiples", o.get("BetMultiples"))
                .put("IssuperAdd", "0").put("OpenDate", i == null ? "" : (drawn ? i.drawn : i.open).format(OrderApi.TS))
                .put("OpenaWardCode", drawn ? i.code : "").put("List", lines);
    }

    /** LotteryNo "" gives the latest draw of each game, else that game's draws BNum..ENum, newest first. */
    private synchronized Reply results(Req r) {
        roll();
        String g = r.f("LotteryNo");
        Stream<Issue> issues = g.isEmpty() ? Arrays.stream(GAMES).map(x -> draws.get(x).get(0))
                : draws.getOrDefault(g, List.of()).stream();
        return Reply.ok().put("List", OrderApi.page(issues.map(i -> Reply.obj("LotteryNo", i.game, "BatchCode", i.batch,
                "OpenDate", i.drawn.format(OrderApi.TS), "OpenaWardCode", i.code)).collect(Collectors.toList()), r));
    }

    /** Fee quote (b12): checks the order fields as crtOrder does; PayMode 15 = cards and balance. */
    private Reply quote(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        String bad = OrderApi.check(st, r.params, OrderApi.fen(r.f("Amt")));
        if (bad != null) {
            return Reply.err("5205", bad);
        }
        return Reply.ok().put("Fee", "0").put("RDt", OrderApi.today()).put("Ssn", OrderApi.serial())
                .put("Ast", "1").put("PayMode", "15");
    }

    /** Why the bet in these fields (amount in fen) can't be sold now, or null. */
    synchronized String betError(Map<String, String> f, long amt) {
        roll();
        String g = f.get("LotteryNo");
        Issue i = current.get(g);
        if (i == null) {
            return "不支持的彩种";
        }
        if (!i.batch.equals(f.get("BatchCode"))) {
            return "第" + f.get("BatchCode") + "期不在销售中";
        }
        long notes = 0, sum = 0;
        for (String e : f.getOrDefault("BetNumContent", "").split("@")) {
            String[] p = e.split("-");
            long n = p.length < 5 ? 0 : notes(g, p[0], p[3]);
            if (n == 0 || !p[2].equals(String.valueOf(n)) || !p[1].matches("[1-9]\\d{0,2}")
                    || !p[4].equals(n * 2 * Integer.parseInt(p[1]) + "00")) {
                return "投注内容有误：" + e;
            }
            notes += n;
            sum += Long.parseLong(p[4]);
        }
        return String.valueOf(notes).equals(f.get("BetNum")) && sum == amt ? null : "投注注数或金额不正确";
    }

    /** OrderState 0 unpaid, 1 unpaid and drawn, 3 ticket out; OrderSettleFlag 3 until drawn. */
    private Map<String, Object> summary(Map<String, String> o) {
        Issue i = issueOf(o.get("LotteryNo"), o.get("BatchCode"));
        boolean drawn = i != null && i.code != null;
        return Reply.obj("LotteryNo", o.get("LotteryNo"), "BatchCode", o.get("BatchCode"), "OrderId", o.get("OrderNo"),
                "NewOrderTime", o.get("Date"), "OrderSettleFlag", o.getOrDefault("OrderSettleFlag", "3"),
                "OrderState", !OrderApi.unpaid(o) ? "3" : drawn ? "1" : "0",
                "TransferState", o.getOrDefault("TransferState", "0"), "OrderAmt", o.get("Amt"),
                "OrderPrizeAmt", o.getOrDefault("OrderPrizeAmt", "0"));
    }

    /** Closes sales and draws issues whose time has come. */
    private void roll() {
        LocalDateTime now = LocalDateTime.now();
        for (String g : GAMES) {
            for (boolean moved = true; moved; ) {
                Issue c = current.get(g), p = pending.get(g);
                moved = true;
                if (p != null && !now.isBefore(p.open)) {
                    pending.remove(g);
                    close(p, randomCode(g), p.open);
                } else if (p == null && !now.isBefore(c.end)) {
                    pending.put(g, c);
                    current.put(g, issue(g, nextDay(g, c.open.toLocalDate())));
                } else {
                    moved = false;
                }
            }
        }
    }

    /** Draws issue i with code and settles the paid bets on it. */
    private void close(Issue i, String code, LocalDateTime at) {
        i.code = code;
        i.drawn = at;
        List<Issue> list = draws.get(i.game);
        list.add(i);
        list.sort(Comparator.comparing((Issue x) -> x.batch).reversed());
        for (State.User u : st.users.values()) {
            for (Map<String, String> o : u.orders) {
                if (i.game.equals(o.get("LotteryNo")) && i.batch.equals(o.get("BatchCode")) && !OrderApi.unpaid(o)
                        && !o.containsKey("OrderSettleFlag")) {
                    long prize = 0;
                    for (String e : o.get("BetNumContent").split("@")) {
                        String[] p = e.split("-");
                        prize += entryPrize(i.game, p[0], p[3], code) * Long.parseLong(p[1]) * 100;
                    }
                    o.put("OrderPrizeAmt", String.valueOf(prize));
                    o.put("OrderSettleFlag", prize > 0 ? "1" : "2");
                    o.put("TranSt", "06");
                    if (prize > 0) {
                        AccountBalanceApi.post(u, prize, true, name(i.game) + "第" + i.batch + "期中奖", "");
                        o.put("TransferState", "1");
                    }
                }
            }
        }
    }

    private Issue issueOf(String game, String batch) {
        return Stream.concat(Stream.of(current.get(game), pending.get(game)),
                        draws.getOrDefault(game, List.of()).stream())
                .filter(i -> i != null && i.batch.equals(batch)).findFirst().orElse(null);
    }

    /** Bets in one entry's balls for a play method, or 0 when the balls are not a valid pick. */
    private static long notes(String g, String balls, String method) {
        String[] parts = balls.split(",", -1);
        if ("3d".equals(g)) {
            Set<String> set = digits(parts);
            int n = set == null ? 0 : set.size();
            switch (method) {
                case "101":
                    return parts.length == 3 && Arrays.stream(parts).allMatch(x -> x.matches("\\d")) ? 1 : 0;
                case "102":
                    return parts.length != 3 ? 0 : Arrays.stream(parts)
                            .mapToLong(x -> digits(x.split("")) == null ? 0 : x.length()).reduce(1, (a, b) -> a * b);
                case "202":
                    return n >= 2 ? n * (n - 1) : 0;
                case "801":
                    return n == 3 ? 1 : 0;
                case "302":
                    return n >= 4 ? c(n, 3) : 0;
                default:
                    return 0;
            }
        }
        int[] z = zones(g);
        String[] zone = balls.split("\\|", -1);
        return zone.length != 2 ? 0 : c(count(zone[0], z[1]), z[0]) * c(count(zone[1], z[3]), z[2]);
    }

    /** Prize in yuan of one entry at multiple 1 against a draw code. */
    private static long entryPrize(String g, String balls, String method, String code) {
        if ("3d".equals(g)) {
            String[] parts = balls.split(","), win = code.split(",");
            Set<String> drawn = new HashSet<>(Arrays.asList(win));
            boolean picked = new HashSet<>(Arrays.asList(parts)).containsAll(drawn);
            if ("101".equals(method) || "102".equals(method)) {
                return parts[0].contains(win[0]) && parts[1].contains(win[1]) && parts[2].contains(win[2]) ? 1040 : 0;
            }
            return "202".equals(method) ? (drawn.size() == 2 && picked ? 346 : 0)
                    : drawn.size() == 3 && picked ? 173 : 0;
        }
        int[] z = zones(g);
        String[] zone = balls.split("\\|"), win = code.split("\\|");
        Set<Integer> front = nums(zone[0]), back = nums(zone[1]);
        int h = hits(front, nums(win[0])), hb = hits(back, nums(win[1]));
        long sum = 0;
        for (int j = 0; j <= z[0]; j++) {
            for (int l = 0; l <= z[2]; l++) {
                sum += c(h, j) * c(front.size() - h, z[0] - j) * c(hb, l) * c(back.size() - hb, z[2] - l)
                        * tier(g, j, l);
            }
        }
        return sum;
    }

    /** Fixed prize in yuan of one bet with j front and l back hits. */
    private static long tier(String g, int j, int l) {
        if ("ssq".equals(g)) {
            return j == 6 ? (l == 1 ? 5_000_000 : 200_000) : j == 5 ? (l == 1 ? 3000 : 200)
                    : j == 4 ? (l == 1 ? 200 : 10) : j == 3 ? (l == 1 ? 10 : 0) : l == 1 ? 5 : 0;
        }
        long[][] dlt = {{0, 0, 5}, {0, 0, 5}, {0, 5, 15}, {5, 15, 200}, {100, 300, 3000},
                {10_000, 200_000, 10_000_000}};
        return dlt[j][l];
    }

    /** Front count, front max, back count, back max. */
    private static int[] zones(String g) {
        return "ssq".equals(g) ? new int[] {6, 33, 1, 16} : new int[] {5, 35, 2, 12};
    }

    /** Distinct numbers 1..max in a comma list, or -1. */
    private static int count(String list, int max) {
        String[] p = list.split(",");
        Set<Integer> set = nums(list);
        return set.size() == p.length && set.stream().allMatch(n -> n >= 1 && n <= max) ? set.size() : -1;
    }

    private static Set<Integer> nums(String list) {
        return Arrays.stream(list.split(",")).filter(x -> x.matches("\\d{1,2}")).map(Integer::valueOf)
                .collect(Collectors.toSet());
    }

    private static int hits(Set<Integer> picked, Set<Integer> win) {
        return (int) picked.stream().filter(win::contains).count();
    }

    /** Distinct single digits, or null. */
    private static Set<String> digits(String[] parts) {
        Set<String> set = new HashSet<>(Arrays.asList(parts));
        return set.size() == parts.length && set.stream().allMatch(x -> x.matches("\\d")) ? set : null;
    }

    private static long c(int n, int k) {
        if (k < 0 || n < k) {
            return 0;
        }
        long r = 1;
        for (int i = 1; i <= k; i++) {
            r = r * (n - k + i) / i;
        }
        return r;
    }

    private static String randomCode(String g) {
        if ("3d".equals(g)) {
            return RANDOM.ints(3, 0, 10).mapToObj(String::valueOf).collect(Collectors.joining(","));
        }
        int[] z = zones(g);
        return pick(z[0], z[1]) + "|" + pick(z[2], z[3]);
    }

    private static String pick(int k, int max) {
        return RANDOM.ints(1, max + 1).distinct().limit(k).sorted().mapToObj(n -> String.format("%02d", n))
                .collect(Collectors.joining(","));
    }

    /** The issue drawn on day: BatchCode is the year and the draw's number in that year. */
    private static Issue issue(String g, LocalDate day) {
        int n = 0;
        for (LocalDate d = day.withDayOfYear(1); !d.isAfter(day); d = d.plusDays(1)) {
            n += drawDay(g, d) ? 1 : 0;
        }
        Issue i = new Issue();
        i.game = g;
        i.batch = day.getYear() + String.format("%03d", n);
        i.start = prevDay(g, day).atTime(SALES_END);
        i.end = day.atTime(SALES_END);
        i.open = day.atTime("3d".equals(g) ? LocalTime.of(20, 30) : LocalTime.of(21, 15));
        return i;
    }

    private static boolean drawDay(String g, LocalDate d) {
        DayOfWeek w = d.getDayOfWeek();
        return "ssq".equals(g) ? w == DayOfWeek.TUESDAY || w == DayOfWeek.THURSDAY || w == DayOfWeek.SUNDAY
                : !"dlt".equals(g) || w == DayOfWeek.MONDAY || w == DayOfWeek.WEDNESDAY || w == DayOfWeek.SATURDAY;
    }

    private static LocalDate nextDay(String g, LocalDate after) {
        LocalDate d = after.plusDays(1);
        while (!drawDay(g, d)) {
            d = d.plusDays(1);
        }
        return d;
    }

    private static LocalDate prevDay(String g, LocalDate before) {
        LocalDate d = before.minusDays(1);
        while (!drawDay(g, d)) {
            d = d.minusDays(1);
        }
        return d;
    }
}

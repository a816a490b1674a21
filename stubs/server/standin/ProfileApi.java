package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Profile job: person info, avatar upload (stored and served back), profile edits, voucher count,
 * notices (system ones for everyone, personal ones for a phone, each with a per-user read flag)
 * and feedback. The person-centre entries (VoucherData and the sections) are a small catalogue of
 * web pages on this server.
 */
public final class ProfileApi {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<StandInServer, ProfileApi> ON = Collections.synchronizedMap(new WeakHashMap<>());
    /** Person-centre sections MyPersonInfo reads: key, label. */
    private static final String[][] SECTIONS = {{"XiaobaoLiCaiData", "理财"}, {"XiaobaoGoldData", "金币"},
            {"GoldStoreData", "金币商城"}, {"MyBainaData", "百纳"}, {"MyAttentionData", "我的关注"},
            {"SettingData", "设置"}, {"CartData", "购物车"}, {"FansData", "粉丝"}, {"AttentionData", "关注"}};

    private final StandInServer s;
    private final State st;
    private final Map<String, Object> centre = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** All notices, oldest first: MessageModel fields plus "phone" ("" = system notice). */
    private final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    /** Phone -> RowIds of notices that user has read. */
    private final Map<String, Set<String>> read = new ConcurrentHashMap<>();
    /** Phone -> vouchers the user can use. */
    public final Map<String, Integer> vouchers = new ConcurrentHashMap<>();
    /** Feedback received (m23): Lid (the mobile given), GdNum (the text), time. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();

    private ProfileApi(StandInServer s) {
        this.s = s;
        this.st = s.state;
        centre.put("VoucherData", Reply.obj("type", "2", "showBar", "1", "barName", "卡券包", "isInvokeNative", "0",
                "actionAddr", page("voucher", "卡券包")));
        for (String[] e : SECTIONS) {
            centre.put(e[0], Reply.obj("isShow", "1", "desc", e[1], "type", "2", "showBar", "1", "barName", e[1],
                    "isInvokeNative", "0", "actionAddr", page(e[0], e[1])));
        }
    }

    static void register(StandInServer s) {
        ProfileApi p = new ProfileApi(s);
        ON.put(s, p);
        s.route("perCenter/getPersonInfo.sxf", r -> p.user(r, u -> Reply.ok().putAll(p.personInfo(u))));
        s.route("perCenter/uploadAvatar.sxf", r -> p.user(r, u -> p.avatar(r, u)));
        s.route("m30.do", r -> p.user(r, u -> p.edit(r, u)));
        s.route("app/voucher.sxf", r -> p.user(r, u -> Reply.ok()
                .put("UseNum", String.valueOf(p.vouchers.getOrDefault(u.phone, 0)))));
        s.route("notice/getNotice.sxf", r -> p.user(r, p::list));
        s.route("m31.do", r -> p.user(r, p::markRead));
        s.route("m23.do", p::feedback);
    }

    /** This server's profile group, for the hooks below. */
    public static ProfileApi of(StandInServer s) {
        return ON.get(s);
    }

    /** The person info with the person-centre entries, as getPersonInfo and the login bundle give it. */
    Map<String, Object> personInfo(State.User u) {
        Map<String, Object> info = new LinkedHashMap<>(AccountApi.personInfo(u));
        info.putAll(centre);
        return info;
    }

    /** The login bundle's NoticeData (shown as a dialog): the newest notice the user has not read, if any. */
    Map<String, Object> loginNotice(State.User u) {
        List<Map<String, Object>> mine = mine(u);
        for (int i = mine.size() - 1; i >= 0; i--) {
            if (!read(u).contains(mine.get(i).get("RowId"))) {
                Map<String, Object> copy = new LinkedHashMap<>(mine.get(i));
                copy.remove("phone");
                return Map.of("NoticeData", copy);
            }
        }
        return Map.of();
    }

    /** Hook: adds a notice, personal for phone or a system notice when phone is null; returns its RowId. */
    public String addNotice(String phone, String title, String content) {
        String id = String.valueOf(ids.incrementAndGet());
        notices.add(Reply.obj("RowId", id, "noticeTitle", title, "noticeContent", content, "forwardBtnNm", "查看",
                "showTp", "2", "dialogTitle", title, "noticeTp", phone == null ? "2" : "1", "noticeCtrTs", LocalDateTime.now().format(TS),
                "phone", phone == null ? "" : phone));
        st.users.values().forEach(u -> u.unreadNotices = mine(u).size() - read(u).size());
        return id;
    }

    private Reply avatar(Req r, State.User u) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return Reply.err("5311", "请选择头像图片");
        }
        String name = r.fileNames.getOrDefault("file", "");
        String ext = name.matches(".*\\.\\w{1,4}") ? name.substring(name.lastIndexOf('.')) : ".png";
        u.avatarUrl = s.file("files/avatar/" + u.memberId + "-" + ids.incrementAndGet() + ext, file);
        return Reply.ok().put("AvatarUrl", u.avatarUrl);
    }

    /** sex 1 male / 2 female, birthDate yyyyMMdd. */
    private Reply edit(Req r, State.User u) {
        if (!r.f("sex").matches("[12]") || !r.f("birthDate").matches("\\d{8}")) {
            return Reply.err("5312", "性别或生日格式不正确");
        }
        u.sex = r.f("sex");
        u.nickName = r.f("nickName");
        u.birthDate = r.f("birthDate");
        return Reply.ok();
    }

    /** The user's notices, newest first, with the count of unread ones. */
    private Reply list(State.User u) {
        List<Map<String, Object>> mine = mine(u);
        u.unreadNotices = mine.size() - read(u).size();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : mine) {
            Map<String, Object> copy = new LinkedHashMap<>(n);
            copy.remove("phone");
            out.add(0, copy);
        }
        return Reply.ok().put("noticeCount", String.valueOf(u.unreadNotices)).put("List", out);
    }

    private Reply markRead(State.User u) {
        mine(u).forEach(n -> read(u).add((String) n.get("RowId")));
        u.unreadNotices = 0;
        return Reply.ok();
    }

    private Reply feedback(Req r) {
        feedback.add(Map.of("Lid", r.f("Lid"), "GdNum", r.f("GdNum"), "time", LocalDateTime.now().format(TS)));
        return Reply.ok();
    }

    private List<Map<String, Object>> mine(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        notices.stream().filter(n -> "".equals(n.get("phone")) || u.phone.equals(n.get("phone"))).forEach(out::add);
        return out;
    }

    private Set<String> read(State.User u) {
        return read.computeIfAbsent(u.phone, k -> ConcurrentHashMap.newKeySet());
    }

    private Reply user(Req r, Function<State.User, Reply> job) {
        return r.user == null ? Reply.noSession() : job.apply(r.user);
    }

    private String page(String name, String title) {
        return s.file("h5/" + name + ".html", HomeApi.page(title).getBytes(StandardCharsets.UTF_8));
    }
}

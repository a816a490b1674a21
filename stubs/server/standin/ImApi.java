package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * IM job: friends found by phone, friend requests (status 0 pending / 1 accepted / 2 refused, each
 * with a read flag), and chat messages between friends, delivered once through getUnreadMsgs.
 */
final class ImApi {
    private final State st;
    private final AtomicInteger ids = new AtomicInteger();
    /** Phone -> phones of friends (kept both ways). */
    private final Map<String, Set<String>> friends = new ConcurrentHashMap<>();
    /** Friend requests and chat messages: id, from, to, content, type (1 chat, 2 request), status, read. */
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>(), messages = new CopyOnWriteArrayList<>();

    private ImApi(State st) {
        this.st = st;
    }

    static void register(StandInServer s) {
        ImApi im = new ImApi(s.state);
        s.route("im/getFriends.sxf", r -> im.user(r, u -> Reply.ok().put("List", im.friendsOf(u))));
        s.route("im/getMyMsgs.sxf", r -> im.user(r, im::myMsgs));
        s.route("im/friendFind.sxf", r -> im.user(r, u -> im.find(r, u)));
        s.route("im/addFriend.sxf", r -> im.user(r, u -> im.addFriend(r, u)));
        s.route("im/getFriendRequests.sxf", r -> im.user(r, im::requestsTo));
        s.route("im/msgRead.sxf", r -> im.user(r, u -> im.msgRead(r, u)));
        s.route("im/friendAudit.sxf", r -> im.user(r, u -> im.audit(r, u)));
        s.route("im/friendDel.sxf", r -> im.user(r, u -> im.delete(r, u)));
        s.route("im/sendMsg.sxf", r -> im.user(r, u -> im.send(r, u)));
        s.route("im/getUnreadMsgs.sxf", r -> im.user(r, u -> im.unread(r, u)));
    }

    private List<Map<String, Object>> friendsOf(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        friends(u.phone).forEach(f -> out.add(entry(f, unreadFrom(f, u.phone).size(), 1)));
        return out;
    }

    /** Conversations (sendType 1, with their unread count) and unread friend requests (sendType 2). */
    private Reply myMsgs(State.User u) {
        Set<String> partners = new LinkedHashSet<>();
        for (Map<String, String> m : messages) {
            partners.add(u.phone.equals(m.get("from")) ? m.get("to") : u.phone.equals(m.get("to")) ? m.get("from") : "");
        }
        partners.remove("");
        List<Map<String, Object>> out = new ArrayList<>();
        partners.forEach(f -> out.add(entry(f, unreadFrom(f, u.phone).size(), 1)));
        requests.stream().filter(q -> u.phone.equals(q.get("to")) && "0".equals(q.get("read")))
                .forEach(q -> out.add(entry(q.get("from"), 1, 2)));
        return Reply.ok().put("List", out);
    }

    private Reply find(Req r, State.User u) {
        Reply bad = checkPeer(r, u);
        return bad != null ? bad : Reply.ok().put("List", entry(r.f("FriendLid"), 0, 1));
    }

    /** A new request replaces the sender's pending one to the same user. */
    private Reply addFriend(Req r, State.User u) {
        Reply bad = checkPeer(r, u);
        if (bad != null) {
            return bad;
        }
        if (friends(u.phone).contains(r.f("FriendLid"))) {
            return Reply.err("5353", "对方已经是您的好友");
        }
        requests.removeIf(q -> u.phone.equals(q.get("from")) && r.f("FriendLid").equals(q.get("to"))
                && "0".equals(q.get("status")));
        requests.add(record(u.phone, r.f("FriendLid"), r.f("Content"), "2"));
        return Reply.ok();
    }

    /** All requests to the user, oldest first. */
    private Reply requestsTo(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        requests.stream().filter(q -> u.phone.equals(q.get("to"))).forEach(q -> {
            Map<String, Object> e = entry(q.get("from"), 0, 2);
            e.put("id", q.get("id"));
            e.put("status", q.get("status"));
            out.add(e);
        });
        return Reply.ok().put("List", out);
    }

    private Reply msgRead(Req r, State.User u) {
        List<String> ids = List.of(r.f("MsgIds").split(","));
        requests.stream().filter(q -> u.phone.equals(q.get("to")) && ids.contains(q.get("id")))
                .forEach(q -> q.put("read", "1"));
        return Reply.ok();
    }

    /** IsAgree 1 makes the two friends; 0 refuses. Needs a pending request from FriendLid. */
    private Reply audit(Req r, State.User u) {
        Map<String, String> q = requests.stream().filter(x -> r.f("FriendLid").equals(x.get("from"))
                && u.phone.equals(x.get("to")) && "0".equals(x.get("status"))).findFirst().orElse(null);
        if (q == null) {
            return Reply.err("5354", "没有待处理的好友申请");
        }
        boolean agree = "1".equals(r.f("IsAgree"));
        q.put("status", agree ? "1" : "2");
        q.put("read", "1");
        if (agree) {
            friends(u.phone).add(q.get("from"));
            friends(q.get("from")).add(u.phone);
        }
        return Reply.ok();
    }

    private Reply delete(Req r, State.User u) {
        if (!friends(u.phone).remove(r.f("FriendLid"))) {
            return Reply.err("5355", "对方不是您的好友");
        }
        friends(r.f("FriendLid")).remove(u.phone);
        return Reply.ok();
    }

    private Reply send(Req r, State.User u) {
        if (!friends(u.phone).contains(r.f("FriendLid"))) {
            return Reply.err("5355", "对方不是您的好友");
        }
        if (r.f("Content").isEmpty()) {
            return Reply.err("5356", "消息内容不能为空");
        }
        messages.add(record(u.phone, r.f("FriendLid"), r.f("Content"), r.f("Type").isEmpty() ? "1" : r.f("Type")));
        return Reply.ok();
    }

    /** Messages from FriendLid not delivered yet, oldest first; they are read from now on. */
    private Reply unread(Req r, State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> m : unreadFrom(r.f("FriendLid"), u.phone)) {
            m.put("read", "1");
            out.add(Reply.obj("id", m.get("id"), "content", m.get("content"), "type", m.get("type")));
        }
        return Reply.ok().put("List", out);
    }

    /** Refuses a FriendLid that is no 11-digit phone, no user, or the user himself. */
    private Reply checkPeer(Req r, State.User u) {
        String phone = r.f("FriendLid");
        if (!phone.matches("1\\d{10}") || !st.users.containsKey(phone)) {
            return Reply.err("5351", "该手机号码不是收件宝用户");
        }
        return phone.equals(u.phone) ? Reply.err("5352", "不能添加自己为好友") : null;
    }

    /** ImFriendModel fields. */
    private Map<String, Object> entry(String phone, int unread, int sendType) {
        State.User f = st.users.get(phone);
        return Reply.obj("friendLid", phone, "friendAvatarUrl", f == null ? "" : f.avatarUrl,
                "unreadNoticeCount", String.valueOf(unread), "sendType", String.valueOf(sendType));
    }

    private Map<String, String> record(String from, String to, String content, String type) {
        return new ConcurrentHashMap<>(Map.of("id", String.valueOf(ids.incrementAndGet()), "from", from, "to", to,
                "content", content, "type", type, "status", "0", "read", "0"));
    }

    private List<Map<String, String>> unreadFrom(String from, String to) {
        List<Map<String, String>> out = new ArrayList<>();
        messages.stream().filter(m -> from.equals(m.get("from")) && to.equals(m.get("to")) && "0".equals(m.get("read")))
                .forEach(out::add);
        return out;
    }

    private Set<String> friends(String phone) {
        return friends.computeIfAbsent(phone, k -> ConcurrentHashMap.newKeySet());
    }

    private Reply user(Req r, Function<State.User, Reply> job) {
        return r.user == null ? Reply.noSession() : job.apply(r.user);
    }
}

package standin;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The stand-in's whole state, in memory, shared by all endpoint groups. */
public final class State {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static final class User {
        public final String phone;
        public final String memberId;
        /** MD5 hex of the login password, lower case. */
        public String loginKey;
        /** Pay password as the app sent it (RSA ciphertext, opaque here); "" when not set. */
        public String payKey = "";
        /** ID card number, name and profile; "" until given. */
        public String idNo = "", name = "", nickName = "", sex = "", birthDate = "", avatarUrl = "";
        /** Balance in fen. */
        public long balance;
        /** The user's orders, each a field map with at least TranSt ("00" = not paid yet). */
        public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
        /** Notices not yet read. */
        public int unreadNotices;
        /** The user's communities (addrMng cells), MyHostModel fields; CheckSt "1" marks the home one. */
        public final List<Map<String, Object>> cells = new CopyOnWriteArrayList<>();
        /** Bound bank cards, each a field map (CardNo, BankName, CardType, BankPhone, PayCard "1" = default). */
        public final List<Map<String, String>> cards = new CopyOnWriteArrayList<>();
        /** Money movements, newest first: Tm, Amt (signed fen), Desc, Acct ("1" = the balance moved), Card, TranNo. */
        public final List<Map<String, String>> ledger = new CopyOnWriteArrayList<>();

        /**
         * Whether a pay password came for an account that has one set. The app RSA-encrypts it with
         * random padding under a public key whose private half is not here: the same password never
         * arrives twice alike, so this server can't tell a wrong one and checks only that one is set
         * and one was sent.
         */
        public boolean payKeyGiven(String key) {
            return !payKey.isEmpty() && !key.isEmpty();
        }

        User(String phone, String loginKey, String memberId) {
            this.phone = phone;
            this.loginKey = loginKey.toLowerCase();
            this.memberId = memberId;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Phone -> last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Phones whose SMS code was confirmed (m00) and not yet used to register. */
    public final Set<String> verifiedPhones = ConcurrentHashMap.newKeySet();
    /** Lid -> live session id (one session per user; a new login replaces it). */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Lid -> push channel (getui, umeng) -> client id or device token. */
    public final Map<String, Map<String, String>> pushTokens = new ConcurrentHashMap<>();

    /** Version the m16 check compares the client's Ver against. */
    public volatile String latestVer = "3.2.0", verDesc = "", wwwVer = "1.0.0";
    public volatile boolean forceUpdate;

    public synchronized User register(String phone, String loginKey) {
        User u = new User(phone, loginKey, String.format("M%06d", users.size() + 1));
        users.put(phone, u);
        return u;
    }

    public String issueSmsCode(String phone) {
        String code = String.format("%04d", RANDOM.nextInt(10_000));
        smsCodes.put(phone, code);
        return code;
    }

    /** True when code is the last one sent to phone; a code is good for one use. */
    public boolean useSmsCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    public String startSession(String lid) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(lid, sid);
        return sid;
    }

    /**
     * The user with a live session for this Lid (or, without a Lid, for this cookie); else null.
     * The Lid decides: the app's transports keep separate cookie jars, so a stale cookie in one of
     * them must not end a session that a later login renewed.
     */
    public User sessionUser(String lid, String sid) {
        if (lid.isEmpty() && sid != null) {
            lid = sessions.entrySet().stream().filter(e -> e.getValue().equals(sid))
                    .map(Map.Entry::getKey).findFirst().orElse("");
        }
        return sessions.containsKey(lid) ? users.get(lid) : null;
    }
}

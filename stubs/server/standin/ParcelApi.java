package standin;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Parcel job: parcels put into the lockers of AddressApi's catalogue for a phone (putParcel), the
 * user's parcel list, opening a box (by confirmation or by scanning the locker's QR code, which
 * holds its HostId), a storage charge paid through WeChat Pay before the box opens, the delivery
 * setting (0 home / 1 locker), and the ads shown after opening.
 */
public final class ParcelApi {
    /** Storage charge of a charged box, in fen. */
    public static final int CHARGE_FEN = 100;
    private static final Map<StandInServer, ParcelApi> ON = Collections.synchronizedMap(new WeakHashMap<>());

    private final AtomicInteger ids = new AtomicInteger();
    /** Phone -> parcels, oldest first: PackageModel fields. */
    private final Map<String, List<Map<String, Object>>> parcels = new ConcurrentHashMap<>();
    /** pkgIds whose storage charge is not paid yet. */
    private final Set<String> unpaid = ConcurrentHashMap.newKeySet();
    /** Phone -> delivery setting ("0" home, "1" locker). */
    private final Map<String, String> authority = new ConcurrentHashMap<>();
    private final Map<String, Object> shakeAd;
    private final String courierIcon;
    private final List<Map<String, Object>> boxAds;

    private ParcelApi(StandInServer s) {
        courierIcon = img(s, "courier", 0x6D4C41);
        String page = s.file("h5/prize.html", HomeApi.page("开箱有礼").getBytes(StandardCharsets.UTF_8));
        shakeAd = Reply.obj("backgroundImg", img(s, "shakebg", 0xFFB300), "title", "摇一摇 开箱有礼",
                "againIcon", img(s, "shakeagain", 0x8E24AA), "againTxt", "再摇一次",
                "getIcon", img(s, "shakeget", 0x43A047), "getTxt", "查看奖品",
                "openBoxAdList", List.of(
                        Reply.obj("imgNm", "满减券", "imgUrl", img(s, "prize1", 0xE53935), "type", "2", "showBar", "1",
                                "barName", "开箱有礼", "actionAddr", page),
                        Reply.obj("imgNm", "积分", "imgUrl", img(s, "prize2", 0x1E88E5), "type", "2", "showBar", "1",
                                "barName", "开箱有礼", "actionAddr", page)));
        boxAds = List.of(Reply.obj("id", "1", "imageUrl", img(s, "boxad1", 0x00ACC1), "title", "取件有礼",
                "content", "开箱成功，领取优惠券", "imgNm", "取件有礼"));
    }

    static void register(StandInServer s) {
        ParcelApi p = new ParcelApi(s);
        ON.put(s, p);
        s.route("pkgMng/queryScanPkg.sxf", r -> p.user(r, u -> p.list(r, u)));
        s.route("fly/fly.sxf#openBox", r -> p.user(r, u -> p.open(r, u, false)));
        s.route("fly/fly.sxf#scanOpenBox", r -> p.user(r, u -> p.open(r, u, true)));
        s.route("fly/fly.sxf#authorityQuery", r -> p.user(r, u -> Reply.ok()
                .put("Authority", p.authority.getOrDefault(u.phone, ""))));
        s.route("fly/fly.sxf#authority", r -> p.user(r, u -> p.setAuthority(r, u)));
        s.route("openBoxAd/getOpenBoxShakeAds.sxf", r -> Reply.ok().putAll(p.shakeAd));
        s.route("openBoxAd/getOpenBoxAd.sxf", r -> Reply.ok().put("AdCount", String.valueOf(p.boxAds.size()))
                .put("AdList", p.boxAds));
    }

    /** This server's parcel group, for the hooks below. */
    public static ParcelApi of(StandInServer s) {
        return ON.get(s);
    }

    /** Hook: a courier of that company puts a parcel for phone into the first locker of the catalogue; returns its pkgId. */
    public String putParcel(String phone, String courier, boolean charged) {
        return putParcel(phone, courier, charged, AddressApi.COMMUNITIES[0][10]);
    }

    /** Hook: as above, into the locker hostId (its OpenWay and shake flag then apply). */
    public String putParcel(String phone, String courier, boolean charged, String hostId) {
        String[] h = AddressApi.hostRow(hostId);
        if (h == null) {
            throw new IllegalArgumentException("no locker " + hostId);
        }
        int n = ids.incrementAndGet();
        String id = "P" + n;
        Map<String, Object> p = Reply.obj("pkgId", id, "PackStat", "00",
                "PostNo", String.format("%012d", ThreadLocalRandom.current().nextLong(1_000_000_000_000L)),
                "DrawCode", String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)),
                "PushTs", LocalDateTime.now().format(ProfileApi.TS), "HostId", hostId, "AreaNo", "01",
                "BoxNo", String.valueOf(n), "IfOpen", "1", "AreaNm", h[6], "HostAddr", h[2] + h[4] + h[7],
                "HostAddrShort", h[11], "OpenWay", h[12], "CourierCompany", courier, "CourierNm", courier + "快递员",
                "CourierMobile", String.format("1590000%04d", n % 10_000),
                "CourierCompanyIcon", courierIcon, "PackDesc", "待取件", "showAd", "0");
        parcels.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<>()).add(p);
        if (charged) {
            unpaid.add(id);
        }
        return id;
    }

    /** Hook: the storage charge of pkgId is paid (WeChat Pay's notice to the backend). */
    public void payCharge(String pkgId) {
        unpaid.remove(pkgId);
    }

    /** IsMorePkg 1: all parcels; else those not taken and the 3 taken last. Newest first. */
    private Reply list(Req r, State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        int taken = 0, waiting = 0;
        List<Map<String, Object>> mine = new ArrayList<>(parcels.getOrDefault(u.phone, List.of()));
        Collections.reverse(mine);
        for (Map<String, Object> p : mine) {
            boolean isNew = "00".equals(p.get("PackStat"));
            waiting += isNew ? 1 : 0;
            if (isNew || "1".equals(r.f("IsMorePkg")) || taken++ < 3) {
                out.add(p);
            }
        }
        return Reply.ok().put("tipsInfo", waiting == 0 ? "暂无待取快件" : "您有" + waiting + "个快件待取").put("List", out);
    }

    private Reply open(Req r, State.User u, boolean scan) {
        Map<String, Object> p = parcels.getOrDefault(u.phone, List.of()).stream()
                .filter(x -> x.get("pkgId").equals(r.f("pkgId"))).findFirst().orElse(null);
        if (p == null) {
            return Reply.err("5331", "未找到该快件");
        }
        if (!"00".equals(p.get("PackStat"))) {
            return Reply.err("5332", "该快件已被取出");
        }
        if (!p.get("DrawCode").equals(r.f("DrawCode"))) {
            return Reply.err("5333", "提取码错误");
        }
        if (scan && !r.f("ScanCode").contains((String) p.get("HostId"))) {
            return Reply.err("5334", "请扫描终端号" + p.get("HostId") + "屏幕上的二维码");
        }
        if (unpaid.contains(p.get("pkgId"))) {
            // The fields take the shape of WeChat Pay's app payment request, but in this stub
            // prepayid, noncestr and sign are random hex and appid and partnerid are fixed,
            // whereas WeChat Pay issues the prepay id when an order is placed with it, and the
            // sign must be computed over these fields with the merchant's key. Nothing here is
            // sent to WeChat, so the box stays shut until the payCharge hook removes the pkgId
            // from unpaid.
            return Reply.ok().put("isCharge", "1")
                    .put("descMsg", String.format("该快件需支付保管费%d.%02d元，支付后开箱", CHARGE_FEN / 100, CHARGE_FEN % 100))
                    .put("appid", "wx_standin").put("partnerid", "1900000109").put("prepayid", "wx" + hex())
                    .put("noncestr", hex()).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", hex().toUpperCase());
        }
        String now = LocalDateTime.now().format(ProfileApi.TS);
        p.putAll(Reply.obj("PackStat", "05", "IfOpen", "0", "PopTs", now, "PackDesc", "已于" + now + "取件"));
        boolean shake = "1".equals(AddressApi.hostRow((String) p.get("HostId"))[13]);
        return Reply.ok().put("isCharge", "0").put("shakeSupt", shake ? "1" : "0")
                .put("tipsInfo", p.get("BoxNo") + "号箱门已打开，取件后请关好箱门").put("newShakeData", shake ? shakeAd : null);
    }

    private Reply setAuthority(Req r, State.User u) {
        if (!r.f("SetType").matches("[01]")) {
            return Reply.err("5335", "投递方式不正确");
        }
        authority.put(u.phone, r.f("SetType"));
        return Reply.ok();
    }

    private Reply user(Req r, Function<State.User, Reply> job) {
        return r.user == null ? Reply.noSession() : job.apply(r.user);
    }

    private static String img(StandInServer s, String name, int rgb) {
        return s.file("files/img/" + name + ".png", StandInServer.png(rgb));
    }

    private static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

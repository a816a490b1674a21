package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Start job: splash ads, home page, bottom icons, version check, scan ads, task count, and the
 * files they point at. The home data is a small catalogue held here, with absolute URLs on the
 * server's own address; images are small PNG files made at start.
 */
final class HomeApi {
    static final String WWW_ZIP = "download/android/www.zip";
    static final String APK = "download/android/fymgr.apk";
    static final String WEB_APP_ZIP = "download/apps/tasks.zip";
    static final String CITY_FEE_CSV = "download/android/cityfee.csv";
    static final String CITY_FEE_VERSION = "1";
    /**
     * City-fee rows: service (01 water, 02 power, 03 gas, 04 phone line/broadband)#province#state#
     * account name#account length#company#company code.
     */
    static final String CITY_FEE_ROWS = "01#310000#1#户号#10#示例自来水公司#W3100\n"
            + "02#310000#1#户号#10#示例电力公司#E3100\n"
            + "03#310000#1#户号#10#示例燃气公司#G3100\n"
            + "04#310000#1#账号#10#示例电信公司#B3100\n"
            + "01#440000#1#用户编号#10#示例广州自来水公司#W4401\n";

    /**
     * The page side of the app's bridge (see org.apache.cordova.CordovaWebView in stubs/):
     * cordova.exec(ok, fail, service, action, args) calls the app, which answers through
     * cordova.callbackFromNative(callbackId, ok, message).
     */
    static final String CORDOVA_JS = "var cordova = {seq: 0, calls: {},\n"
            + "  exec: function (ok, fail, service, action, args) {\n"
            + "    var id = service + (++cordova.seq);\n"
            + "    cordova.calls[id] = [ok, fail];\n"
            + "    _cordovaNative.exec(service, action, id, JSON.stringify(args || []));\n"
            + "  },\n"
            + "  callbackFromNative: function (id, ok, message) {\n"
            + "    var c = cordova.calls[id], f = c && c[ok ? 0 : 1];\n"
            + "    delete cordova.calls[id];\n"
            + "    if (f) f(message);\n"
            + "  }};\n";

    private final StandInServer s;
    private final String home;
    private final Map<String, Object> splash, banners, title, wish;
    private final List<Map<String, Object>> icons, bottomIcons;

    static void register(StandInServer s) {
        HomeApi h = new HomeApi(s);
        s.route("appAd/getNewInitImgs.sxf", r -> Reply.ok().put("initImgAdList", h.splash));
        s.route("frontPage/getFrontPageData.sxf", h::frontPage);
        s.route("app/getBottomIcon.sxf", r -> Reply.ok().put("icons", h.bottomIcons));
        s.route("m16.do", h::version);
        s.route("newUi/getScanAd.sxf", h::scanAd);
        s.route("app/unfinisheTaskCnt.sxf", h::taskCount);
    }

    private HomeApi(StandInServer s) {
        this.s = s;
        s.file(WWW_ZIP, StandInServer.zip("www/", "", "www/libs/", "", "www/libs/cordova.js", CORDOVA_JS, "www/apps/", ""));
        s.file(WEB_APP_ZIP, StandInServer.zip("index.html",
                page("任务中心").replace("</head>", "<script src=\"../../libs/cordova.js\"></script></head>")));
        s.file(APK, StandInServer.zip("AndroidManifest.xml", "<manifest package=\"com.talvatia.mgr\"/>\n"));
        s.file(CITY_FEE_CSV, CITY_FEE_ROWS.getBytes(StandardCharsets.UTF_8));
        home = s.file("h5/home.html", page("首页").getBytes(StandardCharsets.UTF_8));
        String event = s.file("h5/event.html", page("活动").getBytes(StandardCharsets.UTF_8));
        String mall = s.file("h5/mall.html", page("特卖").getBytes(StandardCharsets.UTF_8));

        splash = ad(2, "活动", event, "imgNm", "启动广告", "imgUrl", img("splash", 0x1E88E5), "isForward", "1");
        banners = Reply.obj("imgAdList", List.of(
                ad(2, "活动", event, "imgNm", "活动", "imageUrl", img("banner1", 0xE53935), "showSeconds", "3"),
                ad(3, "取件", "", "data", "{\"localAppType\":\"1\"}", "imgNm", "取件",
                        "imageUrl", img("banner2", 0x43A047), "showSeconds", "3")));
        icons = List.of(
                icon(1, "手机充值", 0xFB8C00), icon(4, "水电费", 0x00897B),
                icon(11, "取件", 0x43A047), icon(3, "彩票", 0xD81B60),
                icon(16, "便民服务", 0x6D4C41),
                ad(3, "扫码立取", "", "data", "{\"localAppType\":\"scan\"}", "appId", "80", "name", "扫码立取",
                        "iconImg", img("icon80", 0x7CB342)),
                ad(1, "任务中心", "", "isInvokeNative", "1", "appId", "70", "name", "任务中心", "iconUrl", "index.html",
                        "iconImg", img("icon70", 0x5E35B1), "folder", "tasks", "version", "1.0.0",
                        "downloadUrl", s.baseUrl() + WEB_APP_ZIP),
                ad(2, "商城", "", "appId", "71", "name", "商城", "iconUrl", mall, "iconImg", img("icon71", 0x3949AB)));
        title = ad(2, "公告", event, "imgNm", "公告", "imageUrl", img("title", 0xFDD835), "iconTxt", "公告");
        wish = ad(2, "心愿单", event, "imgNm", "心愿单", "imgUrl", img("wish", 0xEC407A));
        bottomIcons = List.of(
                bottom(0, "首页", 3, "", "{\"local\":\"index\"}"),
                bottom(1, "特卖", 2, mall, ""),
                bottom(2, "理财", 2, s.file("h5/fund.html", page("理财").getBytes(StandardCharsets.UTF_8)), ""),
                bottom(3, "我的", 3, "", "{\"local\":\"userCenter\"}"));
    }

    private Reply frontPage(Req r) {
        return Reply.ok().put("imgAdData", banners).put("icons", icons).put("customUrl", home)
                .put("titleIcon", title).put("wishData", wish)
                .put("NoticeCount", r.user == null ? "0" : String.valueOf(r.user.unreadNotices));
    }

    /** updateType: 0 when the client's Ver is not below the latest, else 1 (optional) or 2 (forced). */
    private Reply version(Req r) {
        State st = s.state;
        String type = compareVersions(r.f("Ver"), st.latestVer) >= 0 ? "0" : st.forceUpdate ? "2" : "1";
        return Reply.ok().put("updateType", type).put("url", s.baseUrl() + APK)
                .put("verDesc", st.verDesc).put("wwwVer", st.wwwVer);
    }

    /** A scanned web address opens as a web page; other codes are not known here. */
    private Reply scanAd(Req r) {
        String code = r.f("ImgInfo").trim();
        if (!code.matches("https?://\\S+")) {
            return Reply.err("5108", "无法识别的二维码");
        }
        return Reply.ok().putAll(ad(2, "扫一扫", code));
    }

    /** Unfinished tasks: the user's orders not paid yet. */
    private Reply taskCount(Req r) {
        if (r.user == null) {
            return Reply.noSession();
        }
        long n = r.user.orders.stream().filter(o -> "00".equals(o.get("TranSt"))).count();
        return Reply.ok().put("cnt", String.valueOf(n));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
    }

    /** BaseAdModel fields (type 1 local H5 zip, 2 web page, 3 native) plus the given extras. */
    private static Map<String, Object> ad(int type, String barName, String actionAddr, Object... extra) {
        Map<String, Object> m = Reply.obj("type", String.valueOf(type), "showBar", "1", "barName", barName,
                "isInvokeNative", "0", "actionAddr", actionAddr);
        m.putAll(Reply.obj(extra));
        return m;
    }

    /** A home icon of a native job; the app routes these by appId. */
    private Map<String, Object> icon(int appId, String name, int rgb) {
        return ad(3, name, "", "appId", String.valueOf(appId), "name", name, "iconImg", img("icon" + appId, rgb));
    }

    private Map<String, Object> bottom(int index, String name, int type, String actionAddr, String data) {
        return ad(type, name, actionAddr, "data", data, "appId", String.valueOf(200 + index),
                "iconIndex", String.valueOf(index), "iconName", name,
                "imgNm", name, "imageUrl", img("tab" + index, 0x9E9E9E),
                "onclickImgNm", name, "onclickImageUrl", img("tab" + index + "on", 0xE53935),
                "iconFontColor", "666666", "iconFontClickColor", "E53935");
    }

    private String img(String name, int rgb) {
        return s.file("files/img/" + name + ".png", StandInServer.png(rgb));
    }

    static String page(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>\n";
    }
}

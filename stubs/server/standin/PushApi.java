package standin;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Telemetry job: the app's own usage stats, crash-log uploads and client error reports, each
 * stored as received (append-only, readable by runs and tests). Push binding is in AccountApi.
 */
public final class PushApi {
    private static final Map<StandInServer, PushApi> ON = Collections.synchronizedMap(new WeakHashMap<>());

    /** flystat/appStat: Lid, Ver, SystemVer, PhoneMode, Ptp, StatData ("name:time;name:time"). */
    public final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    /** bugInfo/upload: Lid, Ver, Rmk1, Rmk2, fileName, log (the uploadFile part as text). */
    public final List<Map<String, String>> crashes = new CopyOnWriteArrayList<>();
    /** m20: Lid, Ver, TranCd (the failing Rcd), EDesc, Rmk1. */
    public final List<Map<String, String>> errors = new CopyOnWriteArrayList<>();

    static void register(StandInServer s) {
        PushApi p = new PushApi();
        ON.put(s, p);
        s.route("flystat/appStat.sxf", r -> p.store(p.stats, r, "Lid", "Ver", "SystemVer", "PhoneMode", "Ptp", "StatData"));
        s.route("bugInfo/upload.sxf", p::crash);
        s.route("m20.do", r -> p.store(p.errors, r, "Lid", "Ver", "TranCd", "EDesc", "Rmk1"));
    }

    /** This server's telemetry group, for reading what it stored. */
    public static PushApi of(StandInServer s) {
        return ON.get(s);
    }

    private Reply crash(Req r) {
        byte[] log = r.files.get("uploadFile");
        if (log == null) {
            return Reply.err("5341", "缺少日志文件");
        }
        Map<String, String> m = fields(r, "Lid", "Ver", "Rmk1", "Rmk2");
        m.put("fileName", r.fileNames.get("uploadFile"));
        m.put("log", new String(log, StandardCharsets.UTF_8));
        crashes.add(m);
        return Reply.ok();
    }

    private Reply store(List<Map<String, String>> into, Req r, String... keys) {
        into.add(fields(r, keys));
        return Reply.ok();
    }

    private static Map<String, String> fields(Req r, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, r.f(k));
        }
        return m;
    }
}

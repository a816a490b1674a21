package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Address job: the user's communities ("cells", AddrTp 1, at most 5, CheckSt 1 = home) and
 * shipping addresses (AddrTp 2, State 1 = default), plus the catalogue of communities, their
 * lockers (hosts) and hot cities. Region codes are GB/T 2260 codes as the app's region DB
 * (REGION_INF prov_cd / region_cd / county_cd) holds them.
 */
final class AddressApi {
    /**
     * The catalogue, one community and its locker a row: ProvCd, CityCd, city name, CountyCd,
     * county name, CommunityCd, CommunityName, DetailAddr, Latitude, Longitude, HostId,
     * HostAddrShort, OpenWay (1 scan / 2 scan first / 3 confirm), shake after opening (1/0).
     */
    static final String[][] COMMUNITIES = {
            {"310000", "310100", "上海市", "310104", "徐汇区", "C310104001", "汇景花园", "漪汾路88弄",
                    "31.1880", "121.4370", "10010001", "汇景花园3号楼东侧", "3", "1"},
            {"310000", "310100", "上海市", "310104", "徐汇区", "C310104002", "枫林苑", "枫林路200号",
                    "31.1960", "121.4550", "10010002", "枫林苑南门", "1", "0"},
            {"310000", "310100", "上海市", "310115", "浦东新区", "C310115001", "滨江苑", "浦明路500号",
                    "31.2330", "121.5120", "10020001", "滨江苑会所旁", "2", "1"},
            {"110000", "110100", "北京市", "110105", "朝阳区", "C110105001", "望京花园", "望京西路28号",
                    "39.9960", "116.4700", "10030001", "望京花园西门", "3", "0"},
            {"440000", "440300", "深圳市", "440305", "南山区", "C440305001", "海岸城小区", "文心五路33号",
                    "22.5170", "113.9360", "10040001", "海岸城小区北门", "3", "1"}};

    private final State st;
    private final AtomicInteger rowIds = new AtomicInteger();
    /** Phone -> shipping addresses: RowId, ReceiverName, ReceiverMobile, ProvCd, CityCd, CountyCd, DetailAddr, State, AddrSrc, HostId. */
    private final Map<String, List<Map<String, Object>>> addresses = new ConcurrentHashMap<>();

    private AddressApi(StandInServer s) {
        this.st = s.state;
    }

    static void register(StandInServer s) {
        AddressApi a = new AddressApi(s);
        s.route("addrMng/queryAddr.sxf", r -> a.user(r, u -> a.query(r, u)));
        s.route("addrMng/addAddr.sxf", r -> a.user(r, u -> a.add(r, u)));
        s.route("addrMng/editAddr.sxf", r -> a.user(r, u -> a.edit(r, u)));
        s.route("addrMng/delAddr.sxf", r -> a.user(r, u -> a.delete(r, u)));
        s.route("addrMng/queryCells.sxf", r -> a.user(r, u -> Reply.ok().put("Cells", u.cells)));
        s.route("addrMng/addAddrForNewVer.sxf", r -> a.user(r, u -> a.addCell(r, u)));
        s.route("addrMng/queryComm.sxf", r -> Reply.ok().put("Cells", a.catalogue(r, AddressApi::community)));
        s.route("addrMng/queryHost.sxf", r -> Reply.ok().put("List", a.catalogue(r, AddressApi::host)));
        s.route("addrMng/getHotCity.sxf", r -> Reply.ok().put("cities", hotCities()));
    }

    /** The home community's name and code for the login bundle (none when no cell is home). */
    static Map<String, Object> home(State.User u) {
        Map<String, Object> h = homeCell(u);
        return h == null ? Map.of() : Reply.obj("CommunityName", h.get("CommunityName"), "CommunityCd", h.get("CommunityCd"));
    }

    /** The catalogue row of a locker, or null. */
    static String[] hostRow(String hostId) {
        for (String[] c : COMMUNITIES) {
            if (c[10].equals(hostId)) {
                return c;
            }
        }
        return null;
    }

    /** AddrTp 1: the home cell's fields at the top level (2001 when there is none); 2: List of addresses. */
    private Reply query(Req r, State.User u) {
        if ("1".equals(r.f("AddrTp"))) {
            Map<String, Object> h = homeCell(u);
            return h == null ? Reply.err("2001", "您还没有设置小区") : Reply.ok().putAll(h);
        }
        return Reply.ok().put("List", addresses(u));
    }

    private Reply add(Req r, State.User u) {
        Reply bad = checkAddress(r);
        if (bad != null) {
            return bad;
        }
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("RowId", String.valueOf(rowIds.incrementAndGet()));
        a.put("AddrSrc", "1".equals(r.f("AddrSrc")) ? "1" : "0");
        a.put("HostId", r.f("HostId"));
        fill(a, r);
        addresses(u).add(a);
        return Reply.ok();
    }

    /** AddrTp 1 sets the home cell (CheckSt 1); AddrTp 2 rewrites a shipping address (State 1 = default). */
    private Reply edit(Req r, State.User u) {
        boolean cell = "1".equals(r.f("AddrTp"));
        Map<String, Object> row = find(cell ? u.cells : addresses(u), r.f("RowId"));
        if (row == null) {
            return Reply.err("5321", "地址不存在");
        }
        if (cell) {
            if ("1".equals(r.f("CheckSt"))) {
                u.cells.forEach(c -> c.put("CheckSt", c == row ? "1" : "0"));
            }
            return Reply.ok();
        }
        Reply bad = checkAddress(r);
        if (bad != null) {
            return bad;
        }
        fill(row, r);
        return Reply.ok();
    }

    /** Deleting the home cell makes the first remaining cell home. */
    private Reply delete(Req r, State.User u) {
        boolean cell = "1".equals(r.f("AddrTp"));
        List<Map<String, Object>> rows = cell ? u.cells : addresses(u);
        Map<String, Object> row = find(rows, r.f("RowId"));
        if (row == null) {
            return Reply.err("5321", "地址不存在");
        }
        rows.remove(row);
        if (cell && homeCell(u) == null && !rows.isEmpty()) {
            rows.get(0).put("CheckSt", "1");
        }
        return Reply.ok();
    }

    /** Adds a catalogue community as a cell; the first cell becomes home. */
    private Reply addCell(Req r, State.User u) {
        String[] c = null;
        for (String[] row : COMMUNITIES) {
            c = row[5].equals(r.f("CommunityCd")) ? row : c;
        }
        if (c == null) {
            return Reply.err("5322", "小区不存在");
        }
        if (u.cells.stream().anyMatch(cell -> r.f("CommunityCd").equals(cell.get("CommunityCd")))) {
            return Reply.err("5323", "该小区已添加");
        }
        if (u.cells.size() >= 5) {
            return Reply.err("5324", "您设置的小区已经超过5个,不能再添加新小区");
        }
        Map<String, Object> cell = community(c);
        cell.put("RowId", String.valueOf(rowIds.incrementAndGet()));
        cell.put("CheckSt", u.cells.isEmpty() ? "1" : "0");
        u.cells.add(cell);
        return Reply.ok();
    }

    /** Catalogue rows in the most specific region given (CountyCd, else CityCd, else ProvCd, else all). */
    private List<Map<String, Object>> catalogue(Req r, Function<String[], Map<String, Object>> shape) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] c : COMMUNITIES) {
            boolean in = !r.f("CountyCd").isEmpty() ? c[3].equals(r.f("CountyCd"))
                    : !r.f("CityCd").isEmpty() ? c[1].equals(r.f("CityCd"))
                    : r.f("ProvCd").isEmpty() || c[0].equals(r.f("ProvCd"));
            if (in) {
                out.add(shape.apply(c));
            }
        }
        return out;
    }

    private static Map<String, Object> community(String[] c) {
        return Reply.obj("ProvCd", c[0], "CityCd", c[1], "CountyCd", c[3], "CommunityCd", c[5],
                "CommunityName", c[6], "DetailAddr", c[7], "CheckSt", "0", "Latitude", c[8], "Longitude", c[9]);
    }

    /** HostModel fields. */
    private static Map<String, Object> host(String[] c) {
        return Reply.obj("HostId", c[10], "CellNm", c[6], "HostAddr", c[2] + c[4] + c[7], "HostAddrShort", c[11]);
    }

    private static List<Map<String, Object>> hotCities() {
        Map<String, Map<String, Object>> cities = new LinkedHashMap<>();
        for (String[] c : COMMUNITIES) {
            cities.putIfAbsent(c[1], Reply.obj("CityNm", c[2], "CityCd", c[1]));
        }
        return new ArrayList<>(cities.values());
    }

    private static Reply checkAddress(Req r) {
        if (r.f("ReceiverName").isEmpty()) {
            return Reply.err("5325", "请填写收货人");
        }
        if (!r.f("ReceiverMobile").matches("1\\d{10}")) {
            return Reply.err("5101", "手机号码格式不正确");
        }
        if (r.f("CountyCd").isEmpty() || r.f("DetailAddr").isEmpty()) {
            return Reply.err("5326", "请填写所在地区和详细地址");
        }
        return null;
    }

    /** Copies the form's fields; State 1 makes this the only default address. */
    private void fill(Map<String, Object> a, Req r) {
        for (String k : new String[] {"ReceiverName", "ReceiverMobile", "ProvCd", "CityCd", "CountyCd", "DetailAddr"}) {
            a.put(k, r.f(k));
        }
        boolean def = "1".equals(r.f("State"));
        if (def) {
            addresses(r.user).forEach(other -> other.put("State", "0"));
        }
        a.put("State", def ? "1" : "0");
    }

    private List<Map<String, Object>> addresses(State.User u) {
        return addresses.computeIfAbsent(u.phone, k -> new CopyOnWriteArrayList<>());
    }

    private static Map<String, Object> homeCell(State.User u) {
        return u.cells.stream().filter(c -> "1".equals(c.get("CheckSt"))).findFirst().orElse(null);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String rowId) {
        return rows.stream().filter(a -> a.get("RowId").equals(rowId)).findFirst().orElse(null);
    }

    private Reply user(Req r, Function<State.User, Reply> job) {
        return r.user == null ? Reply.noSession() : job.apply(r.user);
    }
}

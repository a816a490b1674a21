/*
 * Stand-in for the app's own backend, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1 only, with all its state in memory.
 *
 * It speaks the app's protocol: POST (urlencoded, or multipart with file parts) carrying the form
 * field FM = <FM><Key>value</Key>...</FM>, an XML document read by an XML parser (values XML-escaped,
 * entities decoded; a malformed FM is refused with 9998), and
 * answers HTTP 200 with an XML document whose root holds Rcd/RDesc (0000 success, 5144 session
 * invalid, 5348 phone not registered, others with a message). Signatures (MD5, nonce/timestamp/
 * sign) are not checked: their key is not in the app. Pay passwords and card secrets arrive
 * RSA-encrypted under the app's public key with random padding; this server has no private key,
 * so it stores them as opaque values and can't tell a wrong one: a pay password check passes when
 * the account has one set and a value arrived. Login keys are MD5 hex, compared case-insensitively.
 *
 * Start: StandInServer.start(port) in-process (0 = free port), or
 * java -cp <classes> standin.StandInServer [port]. Point the app at baseUrl() through the
 * preference _talvatia_can_use_host_. Endpoint groups register their paths in register().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class StandInServer {
    private static final Pattern SID = Pattern.compile("SID=([^;\\s]+)");
    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final String[] IGNORED = {"FM", "MD5", "nonce", "timestamp", "sign", "__REQUEST_TIME_OUT"};

    public final State state = new State();
    private final HttpServer http;
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        register();
    }

    /** One line per endpoint group. */
    private void register() {
        HomeApi.register(this);
        AccountApi.register(this);
        WeChatApi.register(this);
        ProfileApi.register(this);
        AddressApi.register(this);
        ParcelApi.register(this);
        PushApi.register(this);
        ImApi.register(this);
        OrderApi.register(this);
        CardApi.register(this);
        AccountBalanceApi.register(this);
        LotteryApi.register(this);
        PagesApi.register(this);
    }

    public static StandInServer start(int port) {
        try {
            StandInServer s = new StandInServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not listen on port " + port, e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in backend at " + s.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ------------------------------------------------------------------ test and run hooks

    /** Last SMS code issued to that phone and not used yet (the SMS channel's stand-in), or null. */
    public String smsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** Sets the version the m16 check answers with: clients below latestVer get an update. */
    public void setVersion(String latestVer, boolean force, String verDesc, String wwwVer) {
        state.latestVer = latestVer;
        state.forceUpdate = force;
        state.verDesc = verDesc;
        state.wwwVer = wwwVer;
    }

    // ------------------------------------------------------------------ for endpoint groups

    /** Registers a path (no leading slash); "path#Action" for an Action of fly/fly.sxf. */
    public void route(String path, Function<Req, Reply> handler) {
        routes.put(path, handler);
    }

    /** Serves bytes at a path; returns its absolute URL. */
    public String file(String path, byte[] content) {
        files.put(path, content);
        return baseUrl() + path;
    }

    public static byte[] zip(String... namesAndTexts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A small PNG of one solid colour. */
    public static byte[] png(int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(32, 32,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP handling

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            byte[] file = files.get(path);
            if (file != null) {
                send(ex, file, contentType(path));
                return;
            }
            Reply reply;
            try {
                Req r = parse(ex, path, body);
                Function<Req, Reply> h = routes.getOrDefault(path + "#" + r.f("Action"), routes.get(path));
                reply = h == null ? Reply.err("9999", "未知接口: " + path) : h.apply(r);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Reply.err("9998", "服务器内部错误: " + e);
            }
            if (reply.cookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", "SID=" + reply.cookie + "; Path=/");
            }
            send(ex, reply.body(), reply.contentType());
        }
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (path.endsWith(".html")) return "text/html; charset=UTF-8";
        if (path.endsWith(".csv")) return "text/csv; charset=UTF-8";
        return "application/octet-stream";
    }

    private Req parse(HttpExchange ex, String path, byte[] body) {
        Req r = new Req(path);
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (type.startsWith("multipart/") && b >= 0) {
            decodeMultipart(body, type.substring(b + 9).split(";")[0].replace("\"", ""), r);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String fm = r.params.getOrDefault("FM", "");
        Map<String, String> fields = new HashMap<>();
        if (!fm.isEmpty()) {
            for (Node n = parseXml(fm).getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    fields.putIfAbsent(n.getNodeName(), n.getTextContent());
                }
            }
        }
        r.params.putAll(fields);
        for (String k : IGNORED) {
            r.params.remove(k);
        }
        r.params.replaceAll((k, v) -> "null".equals(v) ? "" : v);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        Matcher sid = SID.matcher(cookie == null ? "" : cookie);
        r.sid = sid.find() ? sid.group(1) : null;
        r.user = state.sessionUser(r.f("Lid"), r.sid);
        return r;
    }

    private static Document parseXml(String text) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("FM is not well-formed XML: " + e.getMessage(), e);
        }
    }

    private static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
            }
        }
    }

    private static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void decodeMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            Matcher name = PART_NAME.matcher(head);
            Matcher fileName = PART_FILE.matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                r.files.put(name.group(1), bytes);
                r.fileNames.put(name.group(1), fileName.group(1));
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}

// Stand-in for the app's backend server (api.example, portal.example, rcloud.example): a loopback HTTP server
// answering the paths of network/ApiService with the JSON the app reads, built from stubs/server/data.json.
package com.fensaria.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    private static final Map<String, String> CMDS = new HashMap<>();

    static {
        String[] pairs = {"/startup", "2040001", "/index/banner", "2040004", "/index/focus/list", "2040002",
                "/index/hot/list", "2040003", "/index/recommend", "2030003", "/cities", "2020003",
                "/search/hotword", "2040005", "/sys/time", "2020002", "/contacts", "2010007",
                "/user/contacts/sync", "2010013", "/contacts/save", "2010008", "/index/search", "2030001",
                "/stat", "1010002", "/order/confirm", "1010001", "/order/list/ing", "1010004",
                "/order/list/cancelled", "1010006", "/order/list/finished", "1010005", "/order/detail", "1010008",
                "/user/msg/list", "2010006", "/user/msg/unread/count", "2010009", "/user/msg/read", "2010010",
                "/user/info/update", "2010012", "/user/profile/update", "2010005", "/order/submit", "1010007",
                "/order/cancel", "1010003", "/", "1010012"};
        for (int i = 0; i < pairs.length; i += 2) CMDS.put(pairs[i], pairs[i + 1]);
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store;
    private final Path uploads;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile long clockOffset;

    private StubServer(int port, Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        store = new Store(data, url());
        uploads = Files.createTempDirectory("stubserver-uploads");
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file of system property stub.data. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Paths.get(System.getProperty("stub.data", "stubs/server/data.json")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("stub.port", 8800));
        System.out.println("[stub-server] listening on " + s.url());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Requests counted by path, and for a statistics URL handed out by this server (full URL or path+query). */
    public int hits(String url) {
        AtomicInteger n = hits.get(url.startsWith(url()) ? url.substring(url().length()) : url);
        return n == null ? 0 : n.get();
    }

    /** Moves the time /sys/time reports by this many ms (0 = this machine's clock). */
    public void setClockOffset(long ms) {
        clockOffset = ms;
    }

    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    public void setStock(int productId, int stock) {
        store.setStock(productId, stock);
    }

    public void setPrice(int productId, int dailyAvePrice) {
        store.setPrice(productId, dailyAvePrice);
    }

    public void setVersion(int versionCode, String versionName, boolean forceUpdate) {
        store.setVersion(versionCode, versionName, forceUpdate);
    }

    /** Moves an order to a state of data.json orderSteps/cancelStep (the last step makes it finished). */
    public void setOrderStatus(String orderNo, int status) {
        store.setOrderStatus(orderNo, status);
    }

    public void setAllowCancel(String orderNo, int allowCancel) {
        store.setAllowCancel(orderNo, allowCancel);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
                Path f = uploads.resolve(path.substring("/images/".length())).normalize();
                if (f.startsWith(uploads) && Files.isRegularFile(f)) {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.startsWith("/page/")) {
                String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>星途租车活动 " + path.substring(6) + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/static/app_user/json/update_App.json")) {
                json(ex, store.version());
            } else {
                json(ex, api(ex, path, body));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, Store.fail(500, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private JsonObject api(HttpExchange ex, String path, byte[] raw) throws IOException {
        String cmd = ex.getRequestHeaders().getFirst("cmd");
        String want = CMDS.get(path);
        if (path.equals("/") && !"1010012".equals(cmd)) return Store.fail(404, "未知接口");
        if (want != null && cmd != null && !want.equals(cmd)) return Store.fail(400, "cmd " + cmd + " 与接口 " + path + " 不匹配");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String token = ex.getRequestHeaders().getFirst("authorization");
        JsonObject user = store.user(token);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonElement body = type != null && type.startsWith("multipart/") || raw.length == 0 ? JsonNull.INSTANCE
                : new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/stat":
                hits.computeIfAbsent("/stat?" + ex.getRequestURI().getRawQuery(), k -> new AtomicInteger()).incrementAndGet();
                return Store.ok(null);
            case "/sys/time": {
                JsonObject t = new JsonObject();
                t.addProperty("currentTime", System.currentTimeMillis() + clockOffset);
                return Store.ok(t);
            }
            case "/sms/verifycode": return store.sendCode(b);
            case "/user/login": return store.login(b);
            case "/startup":
            case "/index/banner":
            case "/index/focus/list":
            case "/index/hot/list": return store.ads(q.get("positionCode"), q.get("cityNo"));
            case "/cities": return store.cities();
            case "/search/hotword": return store.hotWords(q.get("cityNo"));
            case "/index/search": return store.search(b);
            case "/index/recommend": return store.recommend(b);
            case "/order/confirm": return store.confirm(b);
            case "/upload/image": return upload(ex, raw);
            default:
        }
        if (user == null) {
            return CMDS.containsKey(path) || path.equals("/user/logout") ? Store.fail(401, "请先登录") : Store.fail(404, "未知接口");
        }
        switch (path) {
            case "/user/logout": return store.logout(token);
            case "/user/info/update": return store.updateInfo(user, b);
            case "/user/profile/update": return store.updateProfile(user, b);
            case "/contacts": return store.contacts(user);
            case "/contacts/save": return store.saveContacts(user, body, true);
            case "/user/contacts/sync": return store.saveContacts(user, body, false);
            case "/order/submit": return store.submit(user, b);
            case "/order/list/ing": return store.orderList(user, 1, num(q, "pageNo", 1), num(q, "pageSize", 20));
            case "/order/list/finished": return store.orderList(user, 2, num(q, "pageNo", 1), num(q, "pageSize", 20));
            case "/order/list/cancelled": return store.orderList(user, 3, num(q, "pageNo", 1), num(q, "pageSize", 20));
            case "/order/detail": return store.orderDetail(user, q.get("orderNo"));
            case "/order/cancel": return store.cancel(user, b);
            case "/": return store.orderCount(user);
            case "/user/msg/list": return store.messages(user, num(q, "pageNumber", 1), num(q, "pageSize", 20));
            case "/user/msg/unread/count": return store.unreadCount(user);
            case "/user/msg/read": return store.markRead(user, b);
            default: return Store.fail(404, "未知接口");
        }
    }

    /** Multipart upload: part "file" is stored under the temp folder in a "pathType" subfolder. */
    private JsonObject upload(HttpExchange ex, byte[] raw) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return Store.fail(400, "请上传图片");
        byte[] delim = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String pathType = "0";
        String fileName = null;
        byte[] file = null;
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
            if (head.contains("name=\"pathType\"")) {
                pathType = new String(content, StandardCharsets.UTF_8).replaceAll("\\D", "");
            } else if (head.contains("name=\"file\"")) {
                int f = head.indexOf("filename=\"");
                fileName = f < 0 ? "image.jpg" : head.substring(f + 10, head.indexOf('"', f + 10));
                file = content;
            }
            pos = next;
        }
        if (file == null) return Store.fail(400, "请上传图片");
        if (pathType.isEmpty()) pathType = "0";
        String name = System.nanoTime() + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.createDirectories(uploads.resolve(pathType));
        Files.write(uploads.resolve(pathType).resolve(name), file);
        return store.uploaded("images/" + pathType + "/" + name);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A tiny one-colour PNG (120x80), the colour taken from the requested name. */
    private static byte[] png(String name) throws IOException {
        int w = 120, h = 80, rgb = name.hashCode() | 0x404040;
        byte[] rows = new byte[h * (w * 3 + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (w * 3 + 1) + 1 + x * 3;
                rows[i] = (byte) (rgb >> 16);
                rows[i + 1] = (byte) (rgb >> 8);
                rows[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** Placeholder apk of the current version: a zip holding only the version name. */
    private byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(store.versionName().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static long num(Map<String, String> q, String key, long def) {
        try {
            return Long.parseLong(q.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

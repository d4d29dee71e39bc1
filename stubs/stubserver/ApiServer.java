// Stand-in for the app's backend (API, image host, Qiniu upload host), in memory on loopback, for local runs and tests.
package stubserver;

import com.google.gson.*;
import com.melvitia.ibeautystore.utils.AppConstants;
import com.melvitia.libary.crypto.Crypter;
import com.qiniu.android.storage.Zone;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final String API = "/public/api/v2/", FILES = "/files/", HOST = "127.0.0.1";
    private static ApiServer instance;
    public final Store store = new Store();
    private final HttpServer http;
    private final ServerSocket up;
    private final Map<Pattern, H> routes = new LinkedHashMap<>();
    private final SecureRandom rnd = new SecureRandom();

    /** The stored state: the tables of seed.json by name (suppliers, barbers, orders, ...), config, uploads, SMS codes, sessions. */
    public static class Store {
        public final Map<String, List<JsonObject>> tables = new HashMap<>();
        public JsonObject config;
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        public final Map<String, String> sms = new HashMap<>(), sessions = new HashMap<>();

        public List<JsonObject> t(String table) { return tables.get(table); }
        public JsonObject find(String table, String field, String value) {
            return t(table).stream().filter(o -> s(o, field).equals(value)).findFirst().orElse(null);
        }
    }

    interface H { Object run(Req r) throws Exception; }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    private class Req {
        final String method, path;
        final Map<String, String> q = new HashMap<>();
        final byte[] body;
        final HttpExchange x;
        Matcher m;

        Req(HttpExchange x, String path) throws IOException {
            this.x = x; this.path = path; method = x.getRequestMethod(); body = x.getRequestBody().readAllBytes();
            if (x.getRequestURI().getRawQuery() != null) q.putAll(qs(x.getRequestURI().getRawQuery()));
        }
        String g(int i) { return m.group(i); }
        String q(String k) { return q.get(k); }
        Map<String, String> form() { return qs(new String(body, UTF_8)); }
        JsonObject json() { return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject(); }
        String data(String key) throws Exception { return dec(json().get("data").getAsString(), key); }
        Map<String, String> qdata(String key) throws Exception { return qs(data(key)); }
    }

    private ApiServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        up = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        Thread t = new Thread(() -> {
            while (!up.isClosed()) try (Socket s = up.accept()) { upload(s); } catch (Exception e) { if (!up.isClosed()) e.printStackTrace(); }
        }, "stubserver-upload");
        t.setDaemon(true);
        t.start();
        routes();
        reset();
    }

    /** Starts the server once, then points the app's API base and the Qiniu SDK's upload host at it. */
    public static synchronized ApiServer start() {
        try {
            if (instance == null) instance = new ApiServer();
            AppConstants.apiBaseUrl = instance.baseUrl();
            // The SDK posts to "http://" + upHost + ":" + port + "/"; the "?" turns the port it appends into a query.
            for (String f : new String[] {"upHost", "upHostBackup", "upIp"}) {
                java.lang.reflect.Field fd = Zone.class.getField(f);
                fd.setAccessible(true);
                fd.set(Zone.zone0, f.equals("upIp") ? HOST : HOST + ":" + instance.up.getLocalPort() + "/?");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    public static void main(String[] args) throws IOException {
        instance = new ApiServer();
        System.out.println("API " + instance.baseUrl() + "\nimages " + instance.imageBaseUrl() + "\nupload http://" + HOST + ":" + instance.up.getLocalPort() + "/");
    }

    public String baseUrl() { return "http://" + HOST + ":" + http.getAddress().getPort() + API; }
    public String imageBaseUrl() { return "http://" + HOST + ":" + http.getAddress().getPort() + FILES; }

    public synchronized void stop() {
        http.stop(0);
        try { up.close(); } catch (IOException ignored) { }
        if (instance == this) instance = null;
    }

    /** Reloads seed.json and forgets uploads, SMS codes and sessions. */
    public void reset() {
        synchronized (store) {
            JsonObject root;
            try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
                root = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            store.tables.clear();
            root.entrySet().stream().filter(e -> e.getValue().isJsonArray()).forEach(e -> store.tables.put(e.getKey(), list(e.getValue())));
            store.config = root.getAsJsonObject("config");
            store.files.clear(); store.sms.clear(); store.sessions.clear();
        }
    }

    // ---- transport

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (path.startsWith(FILES)) { file(x, path.substring(FILES.length())); return; }
        Object res = null;
        int status = 200;
        try {
            Req r = new Req(x, path.startsWith(API) ? path.substring(API.length()) : path);
            synchronized (store) {
                String sig = r.q("signature");
                if (sig != null && !sig.equals(sign(r.q("timestamp"), r.q("nonce")))) throw new Fail("401", "签名错误");
                for (Map.Entry<Pattern, H> e : routes.entrySet()) if ((r.m = e.getKey().matcher(r.method + " " + r.path)).matches()) { res = e.getValue().run(r); break; }
            }
        } catch (Fail f) {
            res = env(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            res = env("500", e.toString(), null);
        }
        if (res == null) send(x, 404, "text/plain", "no such path".getBytes(UTF_8));
        else send(x, status, res instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8", res.toString().getBytes(UTF_8));
    }

    private void on(String route, H h) { routes.put(Pattern.compile(route), h); }

    private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().add("Content-Type", type);
        x.getResponseHeaders().add("Cache-Control", "no-store");
        x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    /** Uploaded and seeded files; honours "Range: bytes=N-" as the update download sends it. */
    private void file(HttpExchange x, String key) throws IOException {
        byte[] b = store.files.get(key);
        if (b == null) try (InputStream in = ApiServer.class.getResourceAsStream("files/" + key)) { if (in != null) b = in.readAllBytes(); }
        if (b == null) { send(x, 404, "text/plain", "no such file".getBytes(UTF_8)); return; }
        String range = x.getRequestHeaders().getFirst("Range"), type = URLConnection.guessContentTypeFromName(key);
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (range != null) x.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        send(x, range == null ? 200 : 206, type == null ? "application/octet-stream" : type, Arrays.copyOfRange(b, from, b.length));
    }

    /** Qiniu form upload (multipart token, key, file) on a raw socket, since the SDK wants the header name "X-Reqid" as written. */
    private void upload(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        Map<String, String> h = new HashMap<>(), parts = new HashMap<>();
        for (String l = line(in); !(l = line(in)).isEmpty(); ) h.put(l.replaceAll(":.*", "").trim().toLowerCase(), l.replaceAll("^[^:]*:", "").trim());
        OutputStream out = s.getOutputStream();
        if ("100-continue".equalsIgnoreCase(h.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
        String body = new String(in.readNBytes(Integer.parseInt(h.get("content-length"))), ISO_8859_1);
        for (String p : body.split(Pattern.quote("--" + h.get("content-type").replaceAll(".*boundary=\"?([^\";]+).*", "$1")))) {
            Matcher m = Pattern.compile("(?s).*?name=\"([^\"]*)\".*?\r\n\r\n(.*)\r\n").matcher(p);
            if (m.matches()) parts.put(m.group(1), m.group(2));
        }
        String[] tk = parts.getOrDefault("token", "").split(":");
        String key = parts.containsKey("key") ? new String(parts.get("key").getBytes(ISO_8859_1), UTF_8) : null, res;
        // Qiniu checks the middle part of a token as an HMAC-SHA1 of the encoded policy under the
        // secret key. This stub instead compares it with the hex SHA-1 of the app key followed by
        // the encoded policy, the form its qiniu_token route issues.
        JsonObject policy = tk.length == 3 && tk[1].equals(sha1(appKey() + tk[2]))
                ? JsonParser.parseString(new String(Base64.getUrlDecoder().decode(tk[2]), UTF_8)).getAsJsonObject() : null;
        String scope = policy == null ? "" : s(policy, "scope");
        if (policy == null || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 || key == null
                || !parts.containsKey("file") || scope.contains(":") && !scope.endsWith(":" + key)) {
            res = "401 Unauthorized|" + obj("error", "bad token or key");
        } else {
            byte[] file = parts.get("file").getBytes(ISO_8859_1);
            store.files.put(key, file);
            // Qiniu returns its own etag of the file as hash; this stub gives the hex SHA-1 of the
            // whole file.
            res = "200 OK|" + obj("hash", sha1(file), "key", key);
        }
        String json = res.substring(res.indexOf('|') + 1);
        out.write(("HTTP/1.1 " + res.substring(0, res.indexOf('|')) + "\r\nX-Reqid: stub" + System.nanoTime() + "\r\nContent-Type: application/json"
                + "\r\nConnection: close\r\nContent-Length: " + json.getBytes(UTF_8).length + "\r\n\r\n" + json).getBytes(UTF_8));
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString(ISO_8859_1);
    }

    // ---- codec and helpers

    private String enc(String plain, String key) throws Exception {
        return (key == null ? new Crypter() : new Crypter(key)).encrypt(Base64.getEncoder().encodeToString(plain.getBytes(UTF_8)));
    }

    private String dec(String cipher, String key) throws Exception {
        String b64 = (key == null ? new Crypter() : new Crypter(key)).decrypt(cipher);
        return new String(Base64.getMimeDecoder().decode(b64.replace('_', '/')), UTF_8);
    }

    private String appKey() { return s(store.config, "app_key"); }

    private String sign(String timestamp, String nonce) throws Exception {
        String[] a = {appKey(), timestamp, nonce};
        Arrays.sort(a);
        return sha1(a[0] + a[1] + a[2]);
    }

    private static String sha1(String s) throws Exception { return sha1(s.getBytes(UTF_8)); }
    private static String sha1(byte[] in) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(in)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String s(JsonObject o, String f) { return o == null || !o.has(f) || o.get(f).isJsonNull() ? "" : o.get(f).getAsString(); }

    private static Map<String, String> qs(String s) {
        Map<String, String> m = new HashMap<>();
        for (String p : s.split("&")) if (p.indexOf('=') > 0) m.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), UTF_8));
        return m;
    }

    private static JsonObject put(JsonObject o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject obj(String... kv) { return put(new JsonObject(), kv); }
    private static JsonObject ok(JsonElement data) { return env("200", "ok", data); }
    private static JsonObject done(String code, String msg) { return env(code, msg, null); }

    private static JsonObject env(String code, String msg, Object data) {
        JsonObject o = obj("code", code, "msg", msg, "retStatus", code.startsWith("2") ? "1" : "0");
        if (data != null) o.add("data", data instanceof String ? new JsonPrimitive((String) data) : (JsonElement) data);
        return o;
    }

    private static List<JsonObject> list(JsonElement a) { return a.getAsJsonArray().asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList()); }
    private static List<String> strs(JsonElement a) { return a.getAsJsonArray().asList().stream().map(JsonElement::getAsString).collect(Collectors.toList()); }

    private static JsonArray arr(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonArray imgs(String csv) {
        JsonArray a = new JsonArray();
        for (String k : csv == null ? new String[0] : csv.split(",")) if (!k.trim().isEmpty()) a.add(k.trim());
        return a;
    }

    private static int num(String s, int dflt) { return s != null && s.matches("\\d+") ? Integer.parseInt(s) : dflt; }
    private static String sum(List<JsonObject> l, String f) { return "" + l.stream().mapToInt(o -> num(s(o, f), 0)).sum(); }
    private static List<JsonObject> by(List<JsonObject> l, String f, String... v) {
        return l.stream().filter(o -> Arrays.asList(v).contains(s(o, f))).collect(Collectors.toList());
    }
    private List<JsonObject> where(String table, String f, String v) { return by(store.t(table), f, v); }

    private static List<JsonObject> newest(List<JsonObject> l) {
        List<JsonObject> r = new ArrayList<>(l);
        r.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).thenComparingInt(o -> num(s(o, "id"), 0)).reversed());
        return r;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    private String nextId(String table) { return "" + (store.t(table).stream().mapToInt(o -> num(s(o, "id"), 0)).max().orElse(0) + 1); }
    private static String type(Req r) { return "barber".equals(r.q("user_type")) ? "barber" : "supplier"; }
    private static String yuan(String cents) { return String.format(Locale.ROOT, "%.2f", num(cents, 0) / 100.0); }

    private JsonObject user(String type, String id) {
        JsonObject u = store.find(type + "s", "id", id == null ? "" : id);
        if (u == null) throw new Fail("401", "未登录或登录已过期");
        return u;
    }

    private JsonObject byMobile(String type, String v) {
        return store.t(type + "s").stream().filter(u -> v != null && Arrays.asList(s(u, "account"), s(u, "mobile"), s(u, "barber_mobile")).contains(v))
                .findFirst().orElse(null);
    }

    private void checkSms(String mobile, String code) {
        if (code == null || !code.equals(store.sms.get(mobile))) throw new Fail("415", "验证码不正确");
        store.sms.remove(mobile);
    }

    private void notice(String uid, String utype, String ntype, String title, String msg) {
        store.t("notifys").add(obj("id", nextId("notifys"), "user_id", uid, "user_type", utype, "isRead", "0", "notify_type", ntype,
                "title", title, "push_msg", msg, "created_at", now(), "updated_at", now()));
    }

    /** The page asked for by page/per_page; an empty page answers 404, which the lists take as "no more". */
    private JsonObject paged(Req r, List<JsonObject> rows, Function<JsonObject, JsonElement> view, boolean encrypted) throws Exception {
        int n = num(r.q("per_page"), 10), p = Math.max(1, num(r.q("page"), 1));
        JsonArray a = arr(rows.stream().skip((long) (p - 1) * n).limit(n).map(view).collect(Collectors.toList()));
        if (a.size() == 0) throw new Fail("404", "没有更多数据");
        return env("200", "ok", encrypted ? enc(a.toString(), null) : a);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ---- views of stored rows, shaped as the client's model classes

    private JsonObject product(String id) { return store.find("products", "id", id); }
    private JsonObject consumer(String id) { return store.find("consumers", "id", id); }

    private List<JsonObject> products(String supplierId) {
        return where("products", "supplier_id", supplierId).stream().filter(p -> !"1".equals(s(p, "is_delete")))
                .sorted(Comparator.comparingInt((JsonObject p) -> num(s(p, "category_id"), 0)).thenComparingInt(p -> num(s(p, "id"), 0)))
                .collect(Collectors.toList());
    }

    private JsonObject productView(JsonObject p) {
        JsonObject v = put(p.deepCopy(), "url", baseUrl() + "products/" + s(p, "id") + "/intro");
        v.add("category", store.find("categories", "id", s(p, "category_id")));
        return v;
    }

    /** Orders not deleted that hold a product of this supplier, or served by this barber. */
    private List<JsonObject> orders(String type, String id) {
        return store.t("orders").stream().filter(o -> !"1".equals(s(o, "is_delete")) && list(o.get("items")).stream().anyMatch(i ->
                id.equals(type.equals("barber") ? s(i, "barber_id") : s(product(s(i, "product_id")), "supplier_id")))).collect(Collectors.toList());
    }

    private JsonObject count(String type, String id) {
        List<JsonObject> ords = orders(type, id);
        return obj("fund", sum(where("incomes", type + "_id", id), "cash_fee"), "review", "" + where("reviews", type + "_id", id).size(),
                "order", "" + ords.size(), "consumer", "" + ords.stream().map(o -> s(o, "consumer_id")).distinct().count());
    }

    private String unread(String id, String type) {
        return by(by(where("notifys", "user_id", id), "user_type", type), "isRead", "0").isEmpty() ? "0" : "1";
    }

    private JsonObject salon(JsonObject sp) {
        JsonObject v = sp.deepCopy();
        v.remove("password");
        put(v.getAsJsonObject("cache"), "id", s(sp, "id"), "supplier_id", s(sp, "id"), "avg_score", s(sp, "avg_score"));
        return v;
    }

    private JsonObject supplierView(JsonObject sp) {
        String id = s(sp, "id");
        JsonObject v = put(salon(sp), "hasWithdraw", by(where("withdraws", "supplier_id", id), "is_verify", "0").isEmpty() ? "0" : "1",
                "new_notify", unread(id, "supplier"));
        v.add("count", count("supplier", id));
        return v;
    }

    /** A barber as UserModel and as SalonerModel. */
    private JsonObject barberView(JsonObject b) {
        JsonObject sp = store.find("suppliers", "id", s(b, "supplier_id"));
        String id = s(b, "id");
        JsonObject v = put(b.deepCopy(), "supplier_name", s(sp, "name"), "nickname", s(b, "barber_nickname"),
                "barber_followers", "" + b.getAsJsonArray("fans").size(), "new_notify", unread(id, "barber"));
        v.remove("password");
        v.add("supplier", sp == null ? JsonNull.INSTANCE : salon(sp));
        v.add("barber_count", count("barber", id));
        v.add("barberProduct", arr(strs(b.get("products")).stream().map(p -> productView(product(p))).collect(Collectors.toList())));
        put(v.getAsJsonObject("cache"), "barber_id", id, "avg_score", s(b, "barber_avg_score"));
        return v;
    }

    private JsonObject userView(String type, JsonObject u) { return type.equals("barber") ? barberView(u) : supplierView(u); }

    private JsonObject orderView(JsonObject o) {
        JsonObject c = consumer(s(o, "consumer_id")), v = put(o.deepCopy(), "consumer_name", s(c, "nickname"), "consumer_head", s(c, "head_img"),
                "consumer_mobile", s(c, "mobile"), "is_delete", s(o, "is_delete").isEmpty() ? "0" : s(o, "is_delete"));
        v.remove("items");
        JsonArray ps = new JsonArray();
        for (JsonObject i : list(o.get("items"))) {
            JsonObject p = product(s(i, "product_id")), sp = store.find("suppliers", "id", s(p, "supplier_id")), b = store.find("barbers", "id", s(i, "barber_id"));
            JsonObject x = put(i.deepCopy(), "supplier_id", s(p, "supplier_id"), "product_name", s(p, "product_name"), "product_desc", s(p, "product_desc"),
                    "original_price", s(p, "original_price"), "is_real", s(p, "is_real"), "order_info_id", s(o, "id"), "consumer_id", s(o, "consumer_id"),
                    "supplier_name", s(sp, "name"), "category_name", s(store.find("categories", "id", s(p, "category_id")), "name"), "good_number", "1",
                    "is_action", s(i, "is_action").isEmpty() ? "0" : s(i, "is_action"));
            x.add("supplier", salon(sp));
            if (b != null) x.add("barber", obj("id", s(b, "id"), "supplier_id", s(b, "supplier_id"), "nickname", s(b, "barber_nickname"),
                    "head_img", s(b, "barber_head_img"), "mobile", s(b, "barber_mobile"), "realname", s(b, "barber_realname"),
                    "gender", s(b, "barber_gender"), "avg_score", s(b, "barber_avg_score")));
            ps.add(x);
        }
        v.add("order_products", ps);
        return v;
    }

    private JsonObject reviewView(JsonObject r) {
        JsonObject v = r.deepCopy(), b = store.find("barbers", "id", s(r, "barber_id"));
        v.add("consumer", consumer(s(r, "consumer_id")));
        if (b != null) v.add("barber", obj("id", s(b, "id"), "nickname", s(b, "barber_nickname"), "barber_nickname", s(b, "barber_nickname")));
        return v;
    }

    private JsonObject incomeView(JsonObject i) {
        JsonObject v = i.deepCopy();
        v.add("consumer", consumer(s(i, "consuemr_id")));
        return v;
    }

    /** Income not yet applied for: in no withdraw, or in a rejected one. */
    private List<JsonObject> openIncome(String supplierId) {
        return where("incomes", "supplier_id", supplierId).stream().filter(i -> s(i, "withdraw_id").isEmpty()
                || "2".equals(s(store.find("withdraws", "id", s(i, "withdraw_id")), "is_verify"))).collect(Collectors.toList());
    }

    private String encUser(Req r, String name) throws Exception { return s(user("supplier", qs(dec(r.q(name), appKey())).get(name)), "id"); }

    private JsonElement newer(Req r) {
        JsonObject l = store.config.getAsJsonObject("latest");
        if (num(s(l, "version_id"), 0) <= num(r.x.getRequestHeaders().getFirst("Version-Code"), 0)) return JsonNull.INSTANCE;
        return put(l.deepCopy(), "package_url", imageBaseUrl() + s(l, "file"));
    }

    private JsonObject login(String type, Map<String, String> d, String field, String key, String code, String msg) throws Exception {
        JsonObject u = byMobile(type, d.get(field));
        if (u == null) throw new Fail("404", "该用户不存在");
        if (key != null) u.addProperty("password", d.get("password"));
        if (key != null && "1".equals(s(u, "barber_status"))) u.addProperty("barber_status", "2");
        if (!s(u, "password").equals(d.get("password"))) throw new Fail("422", "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, type + ":" + s(u, "id"));
        return env(code, msg, put(userView(type, u), "token", enc(token, key)));
    }

    private JsonObject sample(Req r) {
        JsonObject x = store.find("samples", "id", r.g(2));
        if (x == null || !r.g(1).equals(s(x, "barber_id"))) throw new Fail("404", "作品不存在");
        return x;
    }

    // ---- endpoints, one per SupplierApi call

    private void routes() {
        on("GET app/init_info", r -> {
            JsonObject d = obj("custmer_service_phone", s(store.config, "custmer_service_phone"), "qiniu_url", imageBaseUrl(),
                    "app_version", s(store.config, "app_version"), "server_url", baseUrl(), "app_key", appKey());
            d.addProperty("server_time", System.currentTimeMillis() / 1000);
            d.add("version", newer(r));
            return ok(d);
        });
        on("POST app/upgrade", r -> env("200", newer(r).isJsonNull() ? "已是最新版本" : "发现新版本", newer(r)));
        on("GET app/(\\d+)/push_info", r -> {
            put(user(type(r), r.g(1)), "baiduChannelId", r.q("channel_id"), "baiduUserId", r.q("user_id"));
            return ok(null);
        });
        on("GET app/qiniu_token/upload", r -> {
            JsonObject pol = obj("scope", "ibeautystore" + (r.q("filename") == null ? "" : ":" + r.q("filename")));
            pol.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String policy = Base64.getUrlEncoder().encodeToString(pol.toString().getBytes(UTF_8));
            return ok(obj("uploadToken", "stub:" + sha1(appKey() + policy) + ":" + policy));
        });
        on("GET app/([^/]+)/sms", r -> {
            store.sms.put(r.g(1), String.format("%06d", rnd.nextInt(1000000)));
            System.out.println("[stubserver] SMS code for " + r.g(1) + ": " + store.sms.get(r.g(1)));
            return done("200", "验证码已发送");
        });
        on("POST app/join_apply", r -> {
            store.t("join_applies").add(put(r.json(), "id", nextId("join_applies"), "created_at", now()));
            return done("201", "申请已提交");
        });
        on("GET app/about_us", r -> html("关于我们", "<p>美发门店与美发师的经营助手。</p><p>客服电话: <a href=\"tel:" + s(store.config, "custmer_service_phone")
                + "\">" + s(store.config, "custmer_service_phone") + "</a></p>"));
        on("GET app/add_feedback", r -> html("意见反馈", "<form method=\"post\" action=\"add_feedback\"><input type=\"hidden\" name=\"user_type\" value=\""
                + type(r) + "\"><input type=\"hidden\" name=\"mobile\" value=\"" + (r.q("mobile") == null ? "" : r.q("mobile"))
                + "\"><textarea name=\"content\" rows=\"6\" style=\"width:100%\"></textarea><button type=\"submit\">提交</button></form>"));
        on("POST app/add_feedback", r -> {
            JsonObject f = obj("created_at", now());
            r.form().forEach(f::addProperty);
            store.t("feedbacks").add(f);
            return html("意见反馈", "<p>感谢您的反馈!</p>");
        });
        on("GET products/(\\d+)/intro", r -> {
            JsonObject p = product(r.g(1));
            if (p == null) throw new Fail("404", "项目不存在");
            return html(s(p, "product_name"), "<p>现价 ¥" + yuan(s(p, "sell_price")) + " <del>¥" + yuan(s(p, "original_price")) + "</del></p><p>"
                    + s(p, "product_desc") + "</p>");
        });

        on("POST suppliers/login", r -> login("supplier", r.qdata(null), "account", null, "200", "登录成功"));
        on("POST barbers/login", r -> login("barber", r.qdata(null), "mobile", null, "200", "登录成功"));
        on("POST suppliers", r -> {
            Map<String, String> d = r.qdata(null);
            checkSms(d.get("mobile"), r.q("sms_code"));
            return login("supplier", d, "mobile", null, "200", "登录成功");
        });
        on("POST (supplier|barber)s/passwd", r -> {
            Map<String, String> d = r.qdata(appKey());
            checkSms(d.get("mobile"), d.get("sms_code"));
            return login(r.g(1), d, "mobile", appKey(), "201", "密码已重置");
        });
        on("DELETE (supplier|barber)s/(\\d+)", r -> {
            store.sessions.values().removeIf(v -> v.equals(r.g(1) + ":" + r.g(2)));
            return done("204", "已退出登录");
        });
        on("POST suppliers/user_consume", r -> {
            Map<String, String> d = r.qdata(appKey());
            String sid = s(user("supplier", d.get("supplier_id")), "id"), code = d.get("consume_code");
            for (JsonObject o : orders("supplier", sid))
                for (JsonObject i : list(o.get("items"))) {
                    JsonObject p = product(s(i, "product_id"));
                    if (!s(i, "consume_code").equals(code) || !sid.equals(s(p, "supplier_id"))) continue;
                    if (!"3".equals(s(o, "order_status")) || "1".equals(s(i, "is_action"))) throw new Fail("422", "该消费码已使用或不可用");
                    i.addProperty("is_action", "1");
                    if (by(list(o.get("items")), "is_action", "1").size() == o.getAsJsonArray("items").size()) o.addProperty("order_status", "4");
                    String bid = store.find("barbers", "id", s(i, "barber_id")) == null ? "0" : s(i, "barber_id");
                    store.t("incomes").add(obj("id", nextId("incomes"), "supplier_id", sid, "barber_id", bid, "consuemr_id", s(o, "consumer_id"),
                            "fee_source", bid.equals("0") ? "supplier" : "barber", "cash_fee", s(i, "pay_price"), "order_info_id", s(o, "id"),
                            "product_name", s(p, "product_name"), "trade_no", s(o, "trade_no"), "pay_code", s(o, "pay_code"), "created_at", now()));
                    notice(sid, "supplier", "2", "订单已消费", s(p, "product_name") + " 消费码" + code + "已验证");
                    if (!bid.equals("0")) notice(bid, "barber", "2", "订单已消费", s(p, "product_name") + " 消费码" + code + "已验证");
                    return done("201", "验证成功");
                }
            throw new Fail("404", "消费码不存在");
        });
        on("GET (supplier|barber)s/(\\d+)", r -> ok(userView(r.g(1), user(r.g(1), r.g(2)))));
        on("POST suppliers/(\\d+)", r -> env("201", "ok", supplierView(user("supplier", r.g(1)))));
        on("POST suppliers/(\\d+)/edit", r -> {
            JsonObject u = user("supplier", r.g(1));
            r.qdata(null).forEach((k, v) -> put(k.endsWith("_time") ? u.getAsJsonObject("business_time") : u, k, v));
            return done("201", "修改成功");
        });
        on("POST barbers/(\\d+)/edit", r -> {
            JsonObject b = user("barber", r.g(1));
            Map<String, String> d = r.qdata(null);
            for (String k : new String[] {"nickname", "gender", "descript", "head_img", "work_life", "realname"}) if (d.containsKey(k)) put(b, "barber_" + k, d.get(k));
            String bd = d.get("birthday"), st = d.get("status"), cur = s(b, "barber_status");
            if (bd != null && bd.matches("\\d{4}.*"))
                put(b, "birthday", bd, "barber_age", "" + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(bd.substring(0, 4))));
            if ("3".equals(st) && (cur.equals("1") || cur.equals("2"))) put(b, "barber_status", "3");
            if ("4".equals(st) && !cur.equals("5")) put(b, "barber_status", "4", "supplier_id", "0");
            return done("201", "修改成功");
        });
        on("GET barbers/(\\d+)/skill_tags", r -> {
            user("barber", r.g(1));
            return ok(store.config.get("skill_tags"));
        });

        on("GET products/list_caegory", r -> ok(arr(store.t("categories"))));
        on("GET products/(\\d+)/list", r -> {
            boolean barber = "barber".equals(r.q("user_type")), all = barber && r.q("req_type") != null;
            JsonObject u = user(barber ? "barber" : "supplier", r.g(1));
            JsonArray a = new JsonArray();
            for (JsonObject p : products(barber ? s(u, "supplier_id") : r.g(1))) {
                boolean has = barber && strs(u.get("products")).contains(s(p, "id"));
                if (!barber || all || has) a.add(all ? put(productView(p), "hasProduct", has ? "1" : "0") : productView(p));
            }
            if (a.size() == 0) throw new Fail("404", "还没有美发项目");
            return ok(a);
        });
        on("POST products/(\\d+)/(add|edit/(\\d+))", r -> {
            user("supplier", r.g(1));
            JsonObject d = JsonParser.parseString(r.data(null)).getAsJsonObject(), p = r.g(3) == null ? null : product(r.g(3));
            if (r.g(3) != null && (p == null || !r.g(1).equals(s(p, "supplier_id")))) throw new Fail("404", "项目不存在");
            if (store.find("categories", "id", s(d, "category_id")) == null) throw new Fail("422", "请选择项目分类");
            if (p == null) store.t("products").add(p = obj("id", nextId("products"), "supplier_id", r.g(1), "status", "1", "is_real", "1",
                    "is_action", "0", "total_stock", "999"));
            for (String k : new String[] {"category_id", "product_name", "product_desc", "sell_price", "original_price"}) if (d.has(k)) put(p, k, s(d, k));
            return done("201", "保存成功");
        });
        on("POST products/(\\d+)/delete/(\\d+)", r -> {
            user("supplier", r.g(1));
            JsonObject p = product(r.g(2));
            if (p == null || !r.g(1).equals(s(p, "supplier_id")) || "1".equals(s(p, "is_delete"))) throw new Fail("404", "项目不存在");
            p.addProperty("is_delete", "1");
            store.t("barbers").forEach(b -> b.getAsJsonArray("products").remove(new JsonPrimitive(r.g(2))));
            return done("204", "删除成功");
        });
        on("POST barbers/(\\d+)/add_product", r -> {
            JsonObject b = user("barber", r.g(1));
            JsonArray mine = b.getAsJsonArray("products");
            for (String id : r.data(null).split(","))
                if (s(product(id.trim()), "supplier_id").equals(s(b, "supplier_id")) && !mine.remove(new JsonPrimitive(id.trim()))) mine.add(id.trim());
            if (!"0".equals(s(b, "supplier_id")) && Arrays.asList("3", "4", "6").contains(s(b, "barber_status"))) {
                b.addProperty("barber_status", "5");
                notice(s(b, "supplier_id"), "supplier", "0", "美发师加入", s(b, "barber_nickname") + "已加入本店");
            }
            return done("201", "保存成功");
        });

        on("GET orders/(\\d+)/list_order", r -> {
            String t = type(r), ot = r.q.getOrDefault("order_type", "0");
            List<JsonObject> l = orders(t, s(user(t, r.g(1)), "id"));
            return paged(r, newest(ot.equals("0") ? l : ot.equals("6") ? by(l, "order_status", "7", "8", "9") : by(l, "order_status", ot)), this::orderView, true);
        });
        on("GET orders/(\\d+)", r -> {
            String t = type(r), uid = s(user(t, qs(dec(r.q("user_id"), appKey())).get("user_id")), "id");
            JsonObject o = orders(t, uid).stream().filter(x -> r.g(1).equals(s(x, "id"))).findFirst().orElseThrow(() -> new Fail("404", "订单不存在"));
            return ok(new JsonPrimitive(enc(orderView(o).toString(), null)));
        });
        on("POST orders", r -> {
            Map<String, String> d = r.qdata(appKey());
            List<JsonObject> del = by(by(orders("supplier", s(user("supplier", d.get("consumer_id")), "id")), "id",
                    d.getOrDefault("order_ids", "").split(",")), "order_status", "0", "1", "2");
            if (del.isEmpty()) throw new Fail("422", "只能删除未付款、已取消或已过期的订单");
            del.forEach(o -> o.addProperty("is_delete", "1"));
            return done("204", "订单删除成功");
        });

        on("GET (supplier|barber)s/(\\d+)/get_customer", r -> {
            user(r.g(1), r.g(2));
            return paged(r, by(newest(orders(r.g(1), r.g(2))), "order_status", "3", "4", "5").stream().map(o -> consumer(s(o, "consumer_id")))
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList()), c -> c, true);
        });
        on("GET followers/barber/fans/(\\d+)", r -> paged(r, strs(user("barber", r.g(1)).get("fans")).stream().map(this::consumer)
                .collect(Collectors.toList()), c -> c, false));
        on("GET reviews/(\\d+)", r -> {
            String t = type(r);
            JsonObject u = user(t, r.g(1)), page = paged(r, newest(where("reviews", t + "_id", r.g(1))), this::reviewView, false), d = new JsonObject();
            d.add("list", page.get("data"));
            d.add(t, t.equals("barber") ? barberView(u) : salon(u));
            page.add("data", d);
            return page;
        });
        on("GET notifys/(\\d+)/list", r -> {
            user(type(r), r.g(1));
            return paged(r, newest(by(where("notifys", "user_id", r.g(1)), "user_type", type(r))), n -> {
                JsonObject v = n.deepCopy();
                n.addProperty("isRead", "1");
                return v;
            }, false);
        });
        on("DELETE notifys/(\\d+)", r -> {
            JsonObject n = store.find("notifys", "id", r.g(1));
            if (n == null || !s(n, "user_id").equals(r.q("user_id")) || !s(n, "user_type").equals(type(r))) throw new Fail("404", "消息不存在");
            store.t("notifys").remove(n);
            return env("204", "删除成功", new JsonArray());
        });

        on("GET barbers", r -> paged(r, by(by(store.t("barbers"), "supplier_id", s(user("supplier", r.q("supplier_id")), "id")), "barber_status", "5")
                .stream().sorted(Comparator.comparingInt((JsonObject b) -> -b.getAsJsonArray("fans").size())).collect(Collectors.toList()),
                this::barberView, false));
        on("POST suppliers/(\\d+)/bind_barber", r -> {
            JsonObject sp = user("supplier", r.g(1));
            String m = r.qdata(null).get("mobile");
            JsonObject b = byMobile("barber", m);
            if (b != null && "5".equals(s(b, "barber_status")))
                throw new Fail("422", r.g(1).equals(s(b, "supplier_id")) ? "该美发师已是本店成员" : "该美发师已加入其他门店");
            if (b == null) {
                store.t("barbers").add(b = obj("id", nextId("barbers"), "account", m, "barber_mobile", m, "password",
                        String.format("%06d", rnd.nextInt(1000000)), "barber_status", "1", "barber_nickname", m, "barber_avg_score", "0"));
                for (String k : new String[] {"products", "fans"}) b.add(k, new JsonArray());
                b.add("cache", JsonParser.parseString("{\"tags\":[]}"));
                System.out.println("[stubserver] new barber " + m + " password " + s(b, "password"));
            }
            b.addProperty("supplier_id", r.g(1));
            notice(s(b, "id"), "barber", "0", "门店邀请", s(sp, "name") + "邀请您加入");
            return env("201", "绑定成功,等待美发师确认", barberView(b));
        });
        on("POST suppliers/(\\d+)/unbund_barber", r -> {
            user("supplier", r.g(1));
            JsonObject b = store.find("barbers", "id", r.qdata(null).getOrDefault("barber_id", ""));
            if (b == null || !r.g(1).equals(s(b, "supplier_id"))) throw new Fail("404", "该美发师不在本店");
            if (!by(orders("barber", s(b, "id")), "order_status", "3").isEmpty()) throw new Fail("415", "该美发师还有未消费的订单");
            put(b, "supplier_id", "0", "barber_status", "6").add("products", new JsonArray());
            return done("204", "解绑成功");
        });

        on("GET withdraws/supplier_fee", r -> {
            String sid = encUser(r, "supplier_id");
            List<JsonObject> in = where("incomes", "supplier_id", sid), open = openIncome(sid), w = where("withdraws", "supplier_id", sid);
            JsonObject d = obj("id", sid, "user_id", sid, "user_type", "supplier", "balance_fee", sum(open, "cash_fee"),
                    "square_fee", sum(by(w, "is_verify", "0"), "cash_fee"), "draw_fee", sum(by(w, "is_verify", "1"), "cash_fee"));
            d.add("detail", obj("supplier_total_fee", sum(by(in, "fee_source", "supplier"), "cash_fee"),
                    "supplier_balance_fee", sum(by(open, "fee_source", "supplier"), "cash_fee"), "barber_total_fee", sum(by(in, "fee_source", "barber"), "cash_fee"),
                    "barber_balance_fee", sum(by(open, "fee_source", "barber"), "cash_fee")));
            return ok(new JsonPrimitive(enc(d.toString(), null)));
        });
        on("GET withdraws/account_list", r -> ok(new JsonPrimitive(enc(arr(where("fund_accounts", "user_id", encUser(r, "supplier_id"))).toString(), null))));
        on("POST withdraws/(\\d+)/update_account", r -> {
            user(type(r), r.g(1));
            Map<String, String> d = r.qdata(null);
            JsonObject a = store.find("fund_accounts", "id", d.getOrDefault("fund_id", ""));
            if (a == null || !r.g(1).equals(s(a, "user_id"))) throw new Fail("404", "提现账户不存在");
            put(a, "user_name", d.get("user_name"), "card_number", d.get("card_number"), "mobile", d.get("mobile"));
            return done("201", "修改成功");
        });
        on("POST withdraws/apply", r -> {
            Map<String, String> d = r.qdata(appKey());
            String sid = s(user("supplier", d.get("supplier_id")), "id"), id = nextId("withdraws");
            JsonObject a = store.find("fund_accounts", "id", d.getOrDefault("fund_account_id", ""));
            List<JsonObject> open = openIncome(sid);
            if (a == null || !sid.equals(s(a, "user_id"))) throw new Fail("404", "提现账户不存在");
            if (!by(where("withdraws", "supplier_id", sid), "is_verify", "0").isEmpty()) throw new Fail("403", "已有提现申请正在审核");
            if (open.isEmpty()) throw new Fail("422", "没有可提现的余额");
            store.t("withdraws").add(obj("id", id, "supplier_id", sid, "fund_account_id", s(a, "id"), "cash_fee", sum(open, "cash_fee"), "is_verify", "0",
                    "user_name", s(a, "user_name"), "card_number", s(a, "card_number"), "pay_code", s(a, "pay_code"), "created_at", now(), "updated_at", now()));
            open.forEach(i -> i.addProperty("withdraw_id", id));
            notice(sid, "supplier", "1", "提现申请", "提现申请已提交,金额¥" + yuan(sum(open, "cash_fee")));
            return done("201", "申请提交成功");
        });
        on("GET withdraws/(\\d+)/list_withdraw", r -> paged(r, newest(where("withdraws", "supplier_id", s(user("supplier", r.g(1)), "id"))), w -> w, false));
        on("GET withdraws/(\\d+)/list_income", r -> {
            String t = type(r), src = r.q("fee_source");
            List<JsonObject> l = where("incomes", t + "_id", s(user(t, r.g(1)), "id"));
            return paged(r, newest(src == null ? l : by(l, "fee_source", src)), this::incomeView, false);
        });

        // listSamples (path ends in "/"): the works album, one entry per picture, opus_img a single name
        on("GET samples/(\\d+)/", r -> paged(r, newest(where("samples", "barber_id", s(user("barber", r.g(1)), "id"))).stream()
                .flatMap(x -> strs(x.get("opus_img")).stream().map(k -> put(x.deepCopy(), "opus_img", k))).collect(Collectors.toList()), x -> x, false));
        on("GET samples/(\\d+)/?", r -> paged(r, newest(where("samples", "barber_id", s(user("barber", r.g(1)), "id"))), x -> x, false));
        on("POST samples/(\\d+)/add_sample", r -> {
            Map<String, String> f = r.form();
            JsonObject x = obj("id", nextId("samples"), "barber_id", s(user("barber", r.g(1)), "id"), "small_title", f.get("small_title"),
                    "describe", f.get("describe"), "created_at", now(), "updated_at", now());
            x.add("opus_img", imgs(f.get("opus_img")));
            store.t("samples").add(x);
            return done("201", "发布成功");
        });
        on("POST barbers/(\\d+)/edit/(\\d+)", r -> {
            JsonObject x = put(sample(r), "updated_at", now());
            Map<String, String> f = r.form();
            if (f.containsKey("opus_img")) x.add("opus_img", imgs(f.get("opus_img")));
            if (f.containsKey("describe")) x.addProperty("describe", f.get("describe"));
            return done("201", "修改成功");
        });
        on("POST samples/(\\d+)/edit/(\\d+)", r -> {
            JsonObject x = put(sample(r), "updated_at", now());
            Map<String, String> f = r.form();
            String k = f.get("opus_img");
            if (!"cover".equals(r.q("img_type"))) x.getAsJsonArray("opus_img").addAll(imgs(k));
            else if (k != null && !k.equals("null")) {
                JsonArray im = imgs(k);
                x.getAsJsonArray("opus_img").forEach(e -> { if (!im.contains(e)) im.add(e); });
                x.add("opus_img", im);
            }
            if ("cover".equals(r.q("img_type")) && f.containsKey("desc")) x.addProperty("describe", f.get("desc"));
            return done("201", "修改成功");
        });
        on("POST samples/(\\d+)/del/(\\d+)", r -> {
            JsonObject x = sample(r);
            String names = r.form().get("img_name");
            imgs(names).forEach(n -> x.getAsJsonArray("opus_img").remove(n));
            if (names == null || x.getAsJsonArray("opus_img").size() == 0) store.t("samples").remove(x);
            return done("204", "删除成功");
        });
    }
}

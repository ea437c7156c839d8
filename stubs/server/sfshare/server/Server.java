package sfshare.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Backend stand-in for the app: the JDK's HTTP server, state in memory (see {@link State}).
 * Answers POST/GET form requests under /service/&lt;name&gt;[/segments] in the app's envelope
 * {"flg","msg","res","tm"}, plus /upload, /files/, /imgserver/, /checkCode, /apk/, /short_url,
 * /wap/. Run: {@code java sfshare.server.Server 18080}; in tests: {@code Server.start(0)}.
 */
public final class Server {

    /** One request: its endpoint name, extra path segments, params, session and user. */
    public static final class Req {
        public final String name;
        public final List<String> seg;
        public final Map<String, String> p;
        public final String session;
        final Server srv;

        Req(Server srv, String name, List<String> seg, Map<String, String> p, String session) {
            this.srv = srv; this.name = name; this.seg = seg; this.p = p; this.session = session;
        }

        public String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        public boolean has(String k) { return !p(k).isEmpty() && !"null".equals(p(k)); }
        public int i(String k, int def) { try { return Integer.parseInt(p(k)); } catch (Exception e) { return def; } }
        public String seg(int n) { return seg.size() > n ? seg.get(n) : ""; }

        /** The signed-in user: by the ticket param, else by the session's login. */
        public JsonObject user() {
            State st = srv.state;
            if (has("ticket")) return st.byTicket(p("ticket"));
            String id = st.sessions.get(session);
            return id == null ? null : st.users.get(id);
        }

        /** The signed-in user, or a flg 2 (login timed out) failure. */
        public JsonObject me() {
            JsonObject u = user();
            if (u == null) throw new Fail(2, "请先登录");
            return u;
        }

        /** Who is looking: the signed-in user, else the user named by userId. */
        public JsonObject viewer() {
            JsonObject u = user();
            return u != null ? u : srv.state.users.get(p("userId"));
        }

        public String meId() { JsonObject u = viewer(); return u == null ? "" : Json.s(u, "id"); }
    }

    /** A non-success answer: flg, msg and an optional res. */
    public static final class Fail extends RuntimeException {
        public final int flg; public final JsonElement res;
        public Fail(int flg, String msg) { this(flg, msg, null); }
        public Fail(int flg, String msg, JsonElement res) { super(msg); this.flg = flg; this.res = res; }
    }

    /** A success answer with its own msg. */
    public static final class Ok {
        public final String msg; public final JsonElement res;
        public Ok(String msg, JsonElement res) { this.msg = msg; this.res = res; }
    }

    public interface Handler { Object handle(Req r) throws Exception; }

    private final HttpServer http;
    private final State state;
    final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Fail> failNext = new HashMap<>();

    private Server(int port) throws Exception {
        state = new State();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        Views.base = url();
        Api.register(this);
        ApiSocial.register(this);
        ApiMisc.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static Server start(int port) {
        try {
            Server s = new Server(port);
            s.http.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }
    public void stop() { http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }
    public State state() { return state; }

    /** The next request to this endpoint answers flg with msg instead of being handled ("upload": the storage upload answers 500). */
    public void failNext(String endpoint, int flg, String msg) {
        synchronized (state) { failNext.put(endpoint, new Fail(flg, msg)); }
    }

    void on(String name, Handler h) { handlers.put(name, h); }

    public static void main(String[] args) throws Exception {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("sfshare backend stand-in at " + s.url());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            String session = cookie == null ? null : cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
            if (session == null || session.isEmpty()) {
                session = Long.toHexString(Double.doubleToLongBits(Math.random())) + state.nextId();
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            }
            boolean refused;
            synchronized (state) { refused = path.startsWith("/upload") && failNext.remove("upload") != null; }
            if (refused) {
                send(ex, 500, "text/plain", "upload refused".getBytes());
            } else if (path.startsWith("/upload")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                String key = q.get("key"), sha = sha1(body);
                synchronized (state) { state.putFile(key, body); }
                JsonObject o = new JsonObject();
                o.addProperty("key", key);
                o.addProperty("hash", sha);
                send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/") || path.startsWith("/imgserver/") || path.startsWith("/images/")) {
                String key = URLDecoder.decode(path.substring(path.startsWith("/files/") ? 7 : 1), "UTF-8");
                byte[] b;
                synchronized (state) { b = state.file(key); }
                if (key.startsWith("imgserver/seed/")) key = key.substring(10); // seed images as Views.img names them
                if (b == null && (key.startsWith("seed/") || key.startsWith("images/"))) b = png(key, null);
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, key.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", b);
            } else if (path.startsWith("/checkCode")) {
                String code = String.valueOf(1000 + (int) (Math.random() * 9000));
                synchronized (state) { state.imgCaptchas.put(session, code); }
                send(ex, 200, "image/png", png("captcha", code));
            } else if (path.startsWith("/apk/")) {
                byte[] b;
                synchronized (state) { b = state.file("apk/" + path.substring(5)); }
                send(ex, b == null ? 404 : 200, "application/vnd.android.package-archive", b == null ? new byte[0] : b);
            } else if (path.contains("short_url")) {
                Map<String, String> q = form(ex.getRequestURI().getRawQuery());
                String longUrl = q.getOrDefault("url_long", "");
                String id;
                synchronized (state) { id = state.shortUrl(longUrl); }
                String json = "[{\"url_short\":\"" + url() + "/s/" + id + "\",\"shortUrl\":\"" + url() + "/s/" + id
                        + "\",\"url_long\":" + new JsonPrimitive(longUrl) + ",\"type\":0}]";
                String cb = q.get("callback");
                send(ex, 200, "application/json", (cb == null ? json : cb + "(" + json + ");").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/s/")) {
                String target;
                synchronized (state) { target = state.shortUrls.get(path.substring(3)); }
                if (target != null) ex.getResponseHeaders().add("Location", target);
                send(ex, target == null ? 404 : 302, "text/plain", new byte[0]);
            } else if (path.contains("/service/")) {
                String rest = path.substring(path.indexOf("/service/") + 9);
                List<String> parts = new ArrayList<>(Arrays.asList(rest.split("/", -1)));
                String name = parts.remove(0);
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct == null || !ct.startsWith("multipart")) params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                String out = dispatch(name, parts, params, session);
                String token = ex.getRequestHeaders().getFirst("token");
                synchronized (state) { if (state.sessions.containsKey(session) && token != null) state.pushTokens.put(state.sessions.get(session), token); }
                send(ex, 200, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
            } else if (path.length() <= 1 && "POST".equals(ex.getRequestMethod())) {
                // NoticeMessageActivity posts to the bare host.
                String out = dispatch("noticeMessages", new ArrayList<>(), form(new String(body, StandardCharsets.UTF_8)), session);
                send(ex, 200, "application/json;charset=UTF-8", out.getBytes(StandardCharsets.UTF_8));
            } else {
                String html = "<html><body><h3>" + path + "</h3><p>共享</p></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        }
    }

    /** Runs one endpoint and renders its answer in the envelope. */
    String dispatch(String name, List<String> seg, Map<String, String> params, String session) {
        JsonObject env = new JsonObject();
        synchronized (state) {
            state.log.add(name + " " + params);
            try {
                Fail f = failNext.remove(name);
                if (f != null) throw f;
                Handler h = handlers.get(name);
                if (h == null && name.matches("[A-Za-z]+\\d+")) {
                    // "messages" + page with no "/" between (MessageActivity)
                    seg.add(0, name.replaceAll("^[A-Za-z]+", ""));
                    h = handlers.get(name = name.replaceAll("\\d+$", ""));
                }
                if (h == null) throw new Fail(0, "未知的服务: " + name);
                Object r = h.handle(new Req(this, name, seg, params, session));
                env.addProperty("flg", 1);
                if (r instanceof Ok) {
                    env.addProperty("msg", ((Ok) r).msg);
                    r = ((Ok) r).res;
                } else env.addProperty("msg", "操作成功");
                env.add("res", r == null ? new JsonObject() : Json.el(r));
            } catch (Fail f) {
                env.addProperty("flg", f.flg);
                env.addProperty("msg", f.getMessage() == null ? "" : f.getMessage());
                if (f.res != null) env.add("res", f.res);
            } catch (Exception e) {
                e.printStackTrace();
                env.addProperty("flg", 0);
                env.addProperty("msg", "服务器错误: " + e);
            }
            env.addProperty("tm", state.now());
        }
        return env.toString();
    }

    // ---- helpers ----

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : kv.substring(i + 1);
                try { v = URLDecoder.decode(v, "UTF-8"); } catch (IllegalArgumentException e) { /* GET params are sent raw */ }
                m.put(k, v);
            } catch (Exception ignored) { }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static String sha1(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** A small solid PNG coloured by the name, with the text drawn on it when given. */
    static byte[] png(String name, String text) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(text == null ? 64 : 96, text == null ? 64 : 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        if (text != null) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(text, 14, 27);
        }
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        return bo.toByteArray();
    }

    /** Items of a list, newest first, after minTm/maxTm and sPage/pageSize (pages from 1). */
    static List<JsonObject> page(List<JsonObject> all, Req r) {
        return page(all, r, r.i("pageSize", 10));
    }

    static List<JsonObject> page(List<JsonObject> all, Req r, int size) {
        List<JsonObject> l = new ArrayList<>(all);
        l.sort((a, b) -> Json.s(b, "tm").compareTo(Json.s(a, "tm")));
        if (r.has("minTm")) l = filter(l, o -> Json.s(o, "tm").compareTo(r.p("minTm")) < 0);
        if (r.has("maxTm")) l = filter(l, o -> Json.s(o, "tm").compareTo(r.p("maxTm")) > 0);
        return slice(l, r, size);
    }

    /** The sPage'th page (pages from 1) of size items, in the list's order; all of them when size <= 0. */
    static <T> List<T> slice(List<T> l, Req r, int size) {
        if (size <= 0) return l;
        int from = Math.max(0, r.i("sPage", 1) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    static <T> List<T> filter(java.util.Collection<T> c, Predicate<T> p) {
        return c.stream().filter(p).collect(Collectors.toList());
    }

    static <T> JsonArray arr(List<T> l, java.util.function.Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : l) a.add(f.apply(t));
        return a;
    }
}

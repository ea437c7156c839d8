package sfshare.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's whole state, in memory: named tables of JSON records keyed by their "id", the
 * uploaded files, captchas and sessions. Seeded from seed.json at start. Tests may read and
 * change it (synchronize on it while requests may run).
 */
public final class State {
    /** Every table by name; records are JsonObjects with at least "id" and "tm". */
    public final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    public final Map<String, JsonObject> users = t("users"), shares = t("shares"), applies = t("applies"),
            comments = t("comments"), praises = t("praises"), relations = t("relations"), follows = t("follows"),
            friends = t("friends"), messages = t("messages"), wishes = t("wishes"), addresses = t("addresses"),
            snapshots = t("snapshots"), channels = t("channels"), templates = t("templates"),
            goods = t("goods"), lotteryGoods = t("lotteryGoods"), news = t("news");
    /** Uploaded bytes by key. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** SMS captchas by mobile number (the app gets them by "SMS", tests read them here). */
    public final Map<String, String> captchas = new HashMap<>();
    /** Image captchas (/checkCode) by session id. */
    public final Map<String, String> imgCaptchas = new HashMap<>();
    /** Signed-in user id by session id. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, String> shortUrls = new HashMap<>();
    /** Push token (the requests' "token" header) of each signed-in user: where the backend pushes to. */
    public final Map<String, String> pushTokens = new HashMap<>();
    /** Every request handled: "name {params}"; the tests read it while the server thread writes it. */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Scalars from the seed (system constants, version info ...). */
    public JsonObject consts = new JsonObject();

    private long clock = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
    private int ids = 10000;
    private static final SimpleDateFormat TM = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    State() {
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) { consts.add(e.getKey(), e.getValue()); continue; }
            for (JsonElement x : e.getValue().getAsJsonArray()) {
                JsonObject o = x.getAsJsonObject();
                clock += 3600 * 1000;
                if (!o.has("tm")) o.addProperty("tm", TM.format(new Date(clock))); // seed records lie in the past
                if (!o.has("id")) o.addProperty("id", nextId());
                t(e.getKey()).put(Json.s(o, "id"), o);
            }
        }
        clock = Math.max(clock, System.currentTimeMillis());
        try {
            // the update job's download: a small archive standing in for the new apk
            java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(bo)) {
                z.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
                z.write(Json.s(consts, "version").getBytes(StandardCharsets.UTF_8));
                z.setLevel(0); // the app takes a download under 100 KB for a network fault
                z.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
                z.write(new byte[120 * 1024]);
            }
            files.put("apk/sfshare.apk", bo.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A table by name, made on first use. */
    public Map<String, JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public List<JsonObject> list(String table) { return new ArrayList<>(t(table).values()); }

    /** Adds a record with a new id and tm (unless given) and returns it. */
    public JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", nextId());
        if (!o.has("tm")) o.addProperty("tm", now());
        t(table).put(Json.s(o, "id"), o);
        return o;
    }

    public String nextId() { return String.valueOf(++ids); }

    /** A time stamp yyyyMMddHHmmssSSS, strictly increasing. */
    public synchronized String now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return TM.format(new Date(clock));
    }

    public JsonObject byTicket(String ticket) {
        for (JsonObject u : users.values()) if (ticket.equals(Json.s(u, "ticket"))) return u;
        return null;
    }

    public JsonObject byName(String name) {
        for (JsonObject u : users.values()) if (name.equals(Json.s(u, "username")) || name.equals(Json.s(u, "phone"))) return u;
        return null;
    }

    void putFile(String key, byte[] b) {
        files.put(key, b);
        files.put(key.replace("w_", ""), b);
        if (key.startsWith("imgserver/")) files.put(key.substring(10).replace("w_", ""), b);
    }

    byte[] file(String key) {
        byte[] b = files.get(key);
        return b != null ? b : files.get(key.replace("w_", ""));
    }

    String shortUrl(String longUrl) {
        for (Map.Entry<String, String> e : shortUrls.entrySet()) if (e.getValue().equals(longUrl)) return e.getKey();
        String id = Integer.toString(shortUrls.size() + 1000, 36);
        shortUrls.put(id, longUrl);
        return id;
    }

    private static String readSeed() {
        try {
            String prop = System.getProperty("sfshare.seed");
            if (prop != null) return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
            InputStream in = State.class.getResourceAsStream("seed.json");
            if (in != null) try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] c = new char[8192];
                for (int n; (n = r.read(c)) > 0; ) sb.append(c, 0, n);
                return sb.toString();
            }
            for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/server/sfshare/server/seed.json");
                if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        throw new IllegalStateException("seed.json not found");
    }
}

// Stands in for the app's backend (the video, learning and photo-editor HTTP APIs the app calls): a small
// JDK HttpServer that answers every endpoint from the data file /standin/server/data.json, computing each
// answer from the request. The app reaches it through the system property app.server (CMHttp.resolveUrl);
// the file paths of the data (/files/...) answer as URLs on this server, built from the request's Host.
package standin.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StandInServer {

    /** One request as received. */
    public static class Received {
        public final String path, method, data, body;
        public final Map<String, String> params;

        Received(String path, String method, Map<String, String> params, String data, String body) {
            this.path = path; this.method = method; this.params = params; this.data = data; this.body = body;
        }
    }

    private static final String API = "/api/v1/videos/";
    private static final String PHOTO = API + "photoeditor/";

    private final HttpServer server;
    private final JsonObject db;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> failures = Collections.synchronizedList(new ArrayList<>());
    /**
     * Like and report counts, feedback and uploads live only in memory for this instance, and
     * clear() empties only received and failures, so these counts carry over from one test to the
     * next.
     */
    private final Map<Long, Integer> likes = new HashMap<>(), reports = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>(), uploads = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/server/data.json")) {
            if (in == null) throw new IOException("missing resource /standin/server/data.json");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Binds to the loopback address only; with port 0 the system picks a free port, which
        // port() and url() then report.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public List<Received> received() { synchronized (received) { return new ArrayList<>(received); } }

    public void clear() { received.clear(); failures.clear(); }

    /** The next request whose path (or path less its trailing package segment) ends with pathSuffix answers 500. */
    public void failNext(String pathSuffix) { failures.add(pathSuffix); }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.url());
    }

    // ---- request plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            List<JsonObject> files = new ArrayList<>();
            if (ctype.startsWith("multipart/")) parseMultipart(raw, ctype, params, files);
            else if (ctype.startsWith("application/x-www-form-urlencoded")
                    || (!body.trim().startsWith("{") && body.contains("="))) parseForm(body, params);
            String data = params.get("data");
            received.add(new Received(path, ex.getRequestMethod(), params, data, body));
            // The request fields: params, then the JSON of data, then a JSON body.
            JsonObject req = new JsonObject();
            params.forEach(req::addProperty);
            // Later sources overwrite earlier keys, so a field in a JSON body beats the same field
            // given in the query or the form.
            merge(req, data);
            merge(req, body);
            // For /api/ paths a final segment that contains a dot is dropped before routing, e.g.
            // /api/v1/config/x.y routes as /api/v1/config.
            String route = path.startsWith("/api/") ? path.replaceFirst("/[^/]*\\.[^/]*$", "") : path;
            // The failure check runs before files are served, so failNext can also fail a /files/
            // download.
            if (takeFailure(path, route)) {
                send(ex, 500, "text/plain", "stand-in failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            JsonObject answer = answer(route, req, files);
            if (answer == null) send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8",
                    GSON.toJson(onHost(answer.deepCopy(), "http://" + ex.getRequestHeaders().getFirst("Host"))).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Any RuntimeException answers 400 with its text, e.g. a page value of "abc" that
            // makes Double.parseDouble in num throw.
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Every string that is a file path of the data (/files/...) becomes that file's URL on origin. */
    private static JsonElement onHost(JsonElement e, String origin) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(f -> f.setValue(onHost(f.getValue(), origin)));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, onHost(e.getAsJsonArray().get(i), origin));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) return new JsonPrimitive(origin + e.getAsString());
        return e;
    }

    private boolean takeFailure(String path, String route) {
        synchronized (failures) {
            for (String s : failures) {
                // Removes only the first matching suffix, so each failNext call fails exactly one
                // request.
                if (path.endsWith(s) || route.endsWith(s)) return failures.remove(s);
            }
        }
        return false;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params; file parts to files (their file names) and to params as name -> file names. */
    private static void parseMultipart(byte[] raw, String ctype, Map<String, String> params, List<JsonObject> files) {
        String boundary = "--" + ctype.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                String file = head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
                files.add(obj("name", file, "size", content.length()));
                params.merge(name, file, (a, b) -> a + "," + b);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void merge(JsonObject req, String json) {
        if (json == null || !json.trim().startsWith("{")) return;
        try {
            JsonParser.parseString(json).getAsJsonObject().entrySet().forEach(e -> req.add(e.getKey(), e.getValue()));
        } catch (RuntimeException ignored) {
            // not JSON: the fields stay as they were
        }
    }

    private static String str(JsonObject req, String key, String def) {
        JsonElement e = req.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static int num(JsonObject req, String key, int def) {
        String s = str(req, key, "").trim();
        // Values are parsed as doubles and then truncated, so "2.9" reads as 2 and "-0.5" reads as
        // 0.
        return s.isEmpty() ? def : (int) Double.parseDouble(s);
    }

    // ---- endpoints ----

    private JsonObject answer(String route, JsonObject req, List<JsonObject> files) {
        switch (route) {
            case "/api/v1/config": return ok(obj("config", db.get("config")));
            case API + "video_editor/login": return login(req);
            case API + "video_editor/user_back/add": return feedback(req);
            case API + "video_editor/list":
            case "/api/v2/videos/video_editor/list": return videos(req);
            case API + "learning/list": return learning(req);
            case PHOTO + "filter": return filter(req);
            case PHOTO + "popular_recommend": return groups(req, false, false);
            case PHOTO + "daily_update": return groups(req, true, false);
            case PHOTO + "slide_show": return groups(req, false, true);
            case PHOTO + "sticker": return materials("stickers", req);
            case PHOTO + "image_matting": return materials("mattings", req);
            case PHOTO + "chicken_soup": return materials("soups", req);
            case PHOTO + "like_material": return like(req);
            case PHOTO + "report_material": return report(req);
            case PHOTO + "person_upload": return upload(req, files);
            default: return null;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A JSON object of key, value, key, value ... */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject bean(int code, String msg, Object data) { return obj("code", code, "msg", msg, "data", data); }

    private static JsonObject ok(Object data) { return bean(1, "success", data); }

    private List<JsonElement> rows(String table, java.util.function.Predicate<JsonObject> keep) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject().deepCopy());
        return out;
    }

    /** Page `page` (from 1; 0 reads as 1) of `size` rows as {list, total, has_next}. */
    private static JsonObject paged(List<JsonElement> rows, int page, int size, String listKey) {
        JsonArray list = new JsonArray();
        // Example: page 2 with size 10 takes rows 10 to 19, and has_next is true only when there
        // are more than 20 rows.
        int from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(rows.size(), from + size); i++) list.add(rows.get(i));
        return obj(listKey, list, "total", rows.size(), "has_next", from + size < rows.size());
    }

    private JsonObject login(JsonObject req) {
        String device = str(req, "device_id", "anonymous"), time = str(req, "login_time", "");
        if (time.isEmpty()) return bean(0, "login_time missing", null);
        return ok(obj("access_token", "tk-" + md5(device + "|" + time), "user_device_id", "u-" + md5(device).substring(0, 12), "user_status", 1));
    }

    private JsonObject feedback(JsonObject req) {
        String text = str(req, "text", "").trim();
        if (text.isEmpty()) return bean(0, "text is empty", null);
        synchronized (feedback) {
            feedback.add(obj("id", feedback.size() + 1, "text", text, "contact", str(req, "contact", "")));
            return ok(feedback.get(feedback.size() - 1));
        }
    }

    /** Videos of the tag (ALL: every one) less those in used_id; total counts what is left. */
    private JsonObject videos(JsonObject req) {
        String tag = str(req, "tag", "ALL");
        List<String> used = List.of(str(req, "used_id", "").split(","));
        List<JsonElement> left = rows("videos", v -> ("ALL".equals(tag) || tag.equals(str(v, "tag", ""))) && !used.contains(str(v, "id", "")));
        return ok(paged(left, num(req, "page", 1), Math.max(num(req, "page_size", 20), 1), "list"));
    }

    private JsonObject learning(JsonObject req) {
        List<JsonElement> hits = rows("learning", e -> str(req, "tag", "").equals(str(e, "tag", "")));
        return ok(paged(hits, num(req, "page", 1), Math.max(num(req, "pagesize", 10), 1), "list"));
    }

    private JsonObject filter(JsonObject req) {
        String name = str(req, "filter_name", "");
        List<JsonElement> hit = rows("filters", g -> name.equals(str(g, "filter_name", "")));
        return hit.isEmpty() ? bean(0, "no filter group " + name, null) : ok(hit.get(0));
    }

    /** Groups with group_name copied into each pic and like_count counting the likes received. */
    private List<JsonElement> groupList() {
        List<JsonElement> out = rows("groups", g -> true);
        for (JsonElement g : out) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("pic_list")) {
                JsonObject pic = p.getAsJsonObject();
                pic.add("group_name", g.getAsJsonObject().get("group_name"));
                // rows() deep-copies each group, so the like count in db never changes; each call
                // adds the likes received so far to the stored count.
                pic.addProperty("like_count", pic.get("like_count").getAsInt() + likes.getOrDefault(pic.get("pic_id").getAsLong(), 0));
            }
        }
        return out;
    }

    /** HotRecommendBean: a page of groups (daily: newest date first); cid is the page to ask for next, 0 when none is left. */
    private JsonObject groups(JsonObject req, boolean daily, boolean slides) {
        List<JsonElement> all = groupList();
        if (daily) all.sort((a, b) -> str(b.getAsJsonObject(), "date", "").compareTo(str(a.getAsJsonObject(), "date", "")));
        int page = slides ? 1 : Math.max(num(req, "page", 1), 1);
        int size = slides ? Math.max(num(req, "size", 3), 0) : Math.max(num(req, "page_size", 10), 1);
        JsonObject d = paged(all, page, size, "group_list");
        boolean more = d.get("has_next").getAsBoolean();
        d.addProperty("code", d.getAsJsonArray("group_list").size() == 0 ? -1 : 1);
        // An empty page is code -1 with no group_list, which the home list shows as its empty state.
        if (d.getAsJsonArray("group_list").size() == 0) d.remove("group_list");
        // Example: page 1 with page_size 10 over 25 groups gives cid 2, and page 3 gives cid 0;
        // slide_show always reads page 1 and always answers cid 0.
        d.addProperty("cid", more && !slides ? page + 1 : 0);
        return ok(d);
    }

    /** StickerBean / MattingBean / ChickenSoupBean: filter 0 = all, else only items of that type; paged. */
    private JsonObject materials(String table, JsonObject req) {
        int filter = num(req, "filter", 0);
        List<JsonElement> hits = rows(table, e -> filter == 0 || filter == num(e, "type", 0));
        return ok(paged(hits, num(req, "page", 1), Math.max(num(req, "page_size", 10), 1), "list"));
    }

    /** PicDetail: the pic (of a group) or material with this id, plus like_count, report_count and material_type. */
    private JsonObject detail(long id, JsonObject req) {
        JsonObject found = null;
        for (JsonElement g : groupList()) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("pic_list")) {
                if (p.getAsJsonObject().get("pic_id").getAsLong() == id) found = p.getAsJsonObject();
            }
        }
        // Materials are checked after the pics, so if a material id equals a pic id, the material
        // is the one returned.
        for (String t : new String[]{"stickers", "mattings", "soups"}) {
            for (JsonElement e : rows(t, m -> m.get("id").getAsLong() == id)) {
                found = e.getAsJsonObject();
                found.addProperty("pic_id", id);
                found.addProperty("like_count", likes.getOrDefault(id, 0));
            }
        }
        if (found != null) {
            found.addProperty("report_count", reports.getOrDefault(id, 0));
            found.addProperty("material_type", num(req, "material_type", 0));
        }
        return found;
    }

    private synchronized JsonObject like(JsonObject req) {
        long id = num(req, "pic_id", -1);
        if (detail(id, req) == null) return bean(0, "no material " + id, null);
        likes.merge(id, 1, Integer::sum);
        // detail is called again after the count changes, so the answer already carries the new
        // like_count.
        return ok(detail(id, req));
    }

    private synchronized JsonObject report(JsonObject req) {
        long id = num(req, "pic_id", -1);
        int type = num(req, "report_type", 0);
        if (type < 1 || type > 5) return bean(0, "report_type must be 1..5", null);
        if (detail(id, req) == null) return bean(0, "no material " + id, null);
        reports.merge(id, 1, Integer::sum);
        JsonObject d = detail(id, req);
        d.addProperty("report_type", type);
        d.addProperty("report_description", str(req, "report_description", ""));
        return ok(d);
    }

    private JsonObject upload(JsonObject req, List<JsonObject> files) {
        if (files.isEmpty()) return bean(0, "no file", null);
        synchronized (uploads) {
            uploads.add(obj("upload_id", uploads.size() + 1, "pic_tag", str(req, "pic_tag", ""),
                    "material_type", num(req, "material_type", 0), "files", files));
            return ok(uploads.get(uploads.size() - 1));
        }
    }

    // ---- files ----

    /** Videos (.mp4 etc.) answer a few bytes; every other name answers a 16x16 PNG of a colour taken from the name. */
    private static void serveFile(HttpExchange ex, String name) throws IOException {
        if (name.matches(".*\\.(mp4|3gp|webm|mov)$")) {
            send(ex, 200, "video/mp4", ("stand-in video " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            // The colour is the low 24 bits of the name's hash, so the same name always gets the
            // same colour.
            send(ex, 200, "image/png", png(16, 16, name.hashCode() & 0xffffff));
        }
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each PNG scanline starts with filter byte 0 and then holds three bytes per pixel, to
            // match bit depth 8 and colour type 2 in the IHDR chunk.
            rows.write(0);
            for (int x = 0; x < w; x++) rows.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stands in for the REST backends that the app's Retrofit clients call: the app's own API
 * (banners, home, test sets, categories, courses, sections, questions, quizzes, news, notices,
 * push sending), the articles sites (WordPress JSON API and REST API), the video channel search
 * (YouTube Data API v3 search), the videos' streams (a tone each) and the coupon documents (document-store REST shape), plus the
 * uploaded images that question HTML names. One HTTP server on 127.0.0.1; its data is held in
 * memory, seeded from seed.json beside this file.
 * Start:  mvn -q compile exec:java -Dexec.mainClass=server.RestServer  (port 47311, the port that
 * the string settings *_base_url name; another port as the first argument).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class RestServer {

    public static final int DEFAULT_PORT = 47311;

    private final HttpServer http;
    private final JsonObject data;
    private final List<Map<String, String>> sentPushes = new ArrayList<>();
    private int failStatus;

    /** Binds 127.0.0.1:port and starts answering, with the data of seed.json. */
    public RestServer(int port) throws IOException {
        try (InputStream in = RestServer.class.getResourceAsStream("seed.json")) {
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            data = JsonParser.parseString(seed.replace("{host}", "http://127.0.0.1:" + port)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new RestServer(port);
        System.out.println("REST stand-in on http://127.0.0.1:" + port + "/ (Ctrl-C stops it)");
    }

    public void stop() {
        http.stop(0);
    }

    /** The pushes sent so far, oldest first (package, topic, title, body, url, is_live, messageId). */
    public synchronized List<Map<String, String>> sentPushes() {
        return new ArrayList<>(sentPushes);
    }

    /** Adds a record to a collection of the seed (e.g. "news", "videos"), as new content is added. */
    public synchronized void add(String collection, JsonObject record) {
        data.getAsJsonArray(collection).add(record);
    }

    /** While status is not 0, every request is answered with that status, as a failing server does. */
    public synchronized void failWith(int status) {
        failStatus = status;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, List<String>> q = form(ex.getRequestURI().getRawQuery());
            if (failStatus != 0) {
                send(ex, failStatus, error("unavailable"));
            } else if (path.startsWith("/app/")) {
                app(ex, path.substring(5), q);
            } else if (path.startsWith("/wp/") || path.startsWith("/notice/wp/")) {
                String site = path.startsWith("/wp/") ? "wp" : "notice";
                wordpress(ex, data.getAsJsonObject("sites").getAsJsonObject(site), path.substring(path.indexOf("/wp/") + 4), q);
            } else if (path.equals("/youtube/v3/search")) {
                videos(ex, q);
            } else if (path.startsWith("/youtube/stream/")) {
                stream(ex, path.substring(16).split("/"));
            } else if (path.startsWith("/firestore/documents/coupons/")) {
                coupon(ex, path.substring(29), q);
            } else if (path.startsWith("/user/frontend/web/uploads/") || path.startsWith("/question_uploads/")) {
                file(ex, path.substring(path.lastIndexOf('/') + 1));
            } else {
                send(ex, 404, error("no such path"));
            }
        } catch (IllegalArgumentException e) {
            send(ex, 400, error(e.getMessage()));
        }
    }

    // ---- the app's own API ----

    private void app(HttpExchange ex, String path, Map<String, List<String>> q) throws IOException {
        JsonObject out = new JsonObject();
        if (path.equals("banners")) {
            String pkg = required(q, "package");
            out.addProperty("success", true);
            out.add("data", where("banners", o -> is(o, "package", pkg)));
        } else if (path.equals("home")) {
            String pkg = required(q, "package");
            String lang = required(q, "lang");
            out.addProperty("success", true);
            out.add("test", where("home_tests", o -> is(o, "package", pkg) && is(o, "language", lang)));
        } else if (path.equals("test-sets")) {
            String pkg = required(q, "package");
            String course = one(q, "course");
            out.addProperty("success", true);
            out.addProperty("msg", "");
            out.add("data", where("test_sets", o -> is(o, "package", pkg) && (course == null || is(o, "course", course))));
        } else if (path.equals("test-set")) {
            String id = required(q, "id");
            JsonArray found = where("test_sets", o -> is(o, "id", id));
            out.addProperty("success", found.size() > 0);
            out.addProperty("msg", found.size() > 0 ? "" : "No such test set");
            out.add("data", found);
        } else if (path.equals("test-categories")) {
            String set = required(q, "set");
            JsonArray found = where("test_categories", o -> is(o, "setsId", set));
            out.addProperty("msg", found.size() > 0 ? "" : "No tests in this set");
            out.add("data", found);
        } else if (path.equals("courses")) {
            out.add("data", where("courses", o -> true));
        } else if (path.equals("sections")) {
            String cat = required(q, "category");
            out.add("data", where("sections", o -> is(o, "category", cat)));
        } else if (path.equals("test-questions")) {
            String cat = one(q, "category"), section = one(q, "section");
            if (cat == null && section == null) throw new IllegalArgumentException("category or section required");
            JsonArray found = where("test_questions", o -> cat != null ? is(o, "category", cat) : is(o, "section", section));
            out.addProperty("msg", found.size() > 0 ? "" : "No questions");
            out.add("data", found);
        } else if (path.equals("quiz-questions")) {
            String cat = required(q, "category");
            JsonArray found = where("quiz_questions", o -> is(o, "cat_id", cat));
            if (found.size() > 0) out.add("data", found);
            else out.addProperty("message", "No questions in this quiz");
        } else if (path.startsWith("news/")) {
            news(out, path.substring(5), q);
        } else if (path.equals("notices")) {
            String pkg = required(q, "package");
            out.addProperty("status", true);
            out.add("data", where("notices", o -> is(o, "package", pkg)));
        } else if (path.equals("push/send") && ex.getRequestMethod().equals("POST")) {
            Map<String, List<String>> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> push = new LinkedHashMap<>();
            for (String k : new String[]{"package", "topic", "title", "body", "url", "is_live"}) {
                push.put(k, k.equals("url") || k.equals("is_live") ? one(f, k) : required(f, k));
            }
            push.put("messageId", "projects/local/messages/" + (sentPushes.size() + 1));
            sentPushes.add(push);
            out.addProperty("messageId", push.get("messageId"));
        } else {
            send(ex, 404, error("no such path"));
            return;
        }
        send(ex, 200, out);
    }

    /** A page of one news feed: limit items from page (0 first); left_rec counts the items after it. */
    private void news(JsonObject out, String feed, Map<String, List<String>> q) {
        String language = required(q, "language");
        int limit = number(q, "limit", 10), page = number(q, "page", 0);
        JsonArray all = where("news", o -> is(o, "feed", feed) && is(o, "language", language));
        out.add("data", slice(all, page * limit, limit));
        out.addProperty("left_rec", Math.max(0, all.size() - (page + 1) * limit));
    }

    // ---- articles sites ----

    private void wordpress(HttpExchange ex, JsonObject site, String path, Map<String, List<String>> q) throws IOException {
        JsonArray posts = newestFirst(site.getAsJsonArray("posts"), "date");
        if (path.equals("api/get_category_index/")) {
            String parent = one(q, "parent");
            JsonObject out = new JsonObject();
            JsonArray cats = filter(site.getAsJsonArray("categories"), o -> parent == null || parent.isEmpty() || is(o, "parent", parent));
            out.addProperty("status", "ok");
            out.addProperty("count", cats.size());
            out.add("categories", cats);
            send(ex, 200, out);
        } else if (path.equals("api/get_category_posts/")) {
            String id = required(q, "id");
            int count = number(q, "count", 10), page = number(q, "page", 1);
            JsonArray inCat = filter(posts, p -> filter(p.getAsJsonArray("categories"), c -> is(c, "id", id)).size() > 0);
            JsonObject out = new JsonObject();
            out.addProperty("status", "ok");
            out.addProperty("count_total", inCat.size());
            out.addProperty("pages", (inCat.size() + count - 1) / count);
            out.add("posts", slice(inCat, (page - 1) * count, count));
            send(ex, 200, out);
        } else if (path.equals("wp-json/wp/v2/posts")) {
            JsonArray rest = newestFirst(site.getAsJsonArray("rest_posts"), "date");
            // WordPress rejects a per_page outside 1 to 100 with a 400 rest_invalid_param error,
            // but no such check is made here.
            int perPage = number(q, "per_page", 10), page = number(q, "page", 1);
            int pages = (rest.size() + perPage - 1) / perPage;
            // WordPress answers page 1 of an empty post list with 200 and an empty array. Here
            // zero pages turns page 1 into a 400.
            if (page < 1 || page > pages) {
                JsonObject err = error("The page number requested is larger than the number of pages available.");
                err.addProperty("code", "rest_post_invalid_page_number");
                send(ex, 400, err);
                return;
            }
            ex.getResponseHeaders().add("X-WP-Total", String.valueOf(rest.size()));
            ex.getResponseHeaders().add("X-WP-TotalPages", String.valueOf(pages));
            send(ex, 200, slice(rest, (page - 1) * perPage, perPage));
        } else {
            send(ex, 404, error("no such path"));
        }
    }

    // ---- video channel search: maxResults items a page, newest first; the token is the offset ----

    private void videos(HttpExchange ex, Map<String, List<String>> q) throws IOException {
        String key = one(q, "key");
        if (key == null || key.trim().isEmpty()) {
            // Google APIs put an object with code, message and errors under error. This body holds
            // only a message string.
            send(ex, 403, error("The request is missing a valid API key."));
            return;
        }
        String channel = required(q, "channelId");
        int max = number(q, "maxResults", 5);
        String token = one(q, "pageToken");
        if (token != null && !token.isEmpty() && !token.startsWith("page-")) throw new IllegalArgumentException("invalid pageToken");
        int from = token == null || token.isEmpty() ? 0 : Integer.parseInt(token.substring(5));
        JsonArray all = newestFirst(where("videos", o -> is(o, "channelId", channel)), "publishedAt");
        JsonObject out = new JsonObject();
        out.add("items", slice(all, from, max));
        if (from + max < all.size()) out.addProperty("nextPageToken", "page-" + (from + max));
        send(ex, 200, out);
    }

    /**
     * A video's stream (youtube/stream/<id>/<itag>, the URLs of the YouTubeExtractor stand-in): no
     * video is kept here, so every stream is two seconds of a tone as 8 kHz 16-bit mono WAV, its pitch
     * set by the itag, which a player plays as it plays the real stream.
     */
    private void stream(HttpExchange ex, String[] idAndItag) throws IOException {
        if (idAndItag.length != 2 || idAndItag[0].isEmpty()) throw new IllegalArgumentException("stream path is <id>/<itag>");
        int itag;
        try {
            itag = Integer.parseInt(idAndItag[1]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("itag must be a number");
        }
        int rate = 8000, samples = rate * 2;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        double pitch = 220 + (itag % 40) * 10;
        for (int i = 0; i < samples; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / rate)));
        ex.getResponseHeaders().add("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, wav.capacity());
        try (OutputStream os = ex.getResponseBody()) {
            os.write(wav.array());
        }
    }

    // ---- coupon documents: GET one; PATCH writes the fields that updateMask names ----

    private void coupon(HttpExchange ex, String code, Map<String, List<String>> q) throws IOException {
        JsonObject coupons = data.getAsJsonObject("coupons");
        // Firestore's REST patch creates a missing document, but here a PATCH to an unknown coupon
        // gets 404 just as a GET does. Firestore's errors are also an object with code, message
        // and status, not a flat string.
        if (!coupons.has(code)) {
            send(ex, 404, error("Document not found: coupons/" + code));
            return;
        }
        JsonObject fields = coupons.getAsJsonObject(code);
        if (ex.getRequestMethod().equals("PATCH")) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject sent = body.has("fields") ? body.getAsJsonObject("fields") : new JsonObject();
            List<String> mask = q.get("updateMask.fieldPaths");
            if (mask == null) {
                fields = sent;
                coupons.add(code, fields);
            } else {
                for (String f : mask) {
                    if (sent.has(f)) fields.add(f, sent.get(f)); else fields.remove(f);
                }
            }
        }
        JsonObject out = new JsonObject();
        // Firestore's REST documents also carry createTime and updateTime, which this reply leaves
        // out.
        out.addProperty("name", "projects/local/databases/(default)/documents/coupons/" + code);
        out.add("fields", fields);
        send(ex, 200, out);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        JsonObject files = data.getAsJsonObject("files");
        if (!files.has(name)) {
            send(ex, 404, error("no such file"));
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(files.get(name).getAsString());
        ex.getResponseHeaders().add("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ---- helpers ----

    private JsonArray where(String collection, Predicate<JsonObject> test) {
        return filter(data.getAsJsonArray(collection), test);
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        if (items == null) return out;
        for (JsonElement e : items) {
            if (test.test(e.getAsJsonObject())) out.add(e.deepCopy());
        }
        return out;
    }

    private static JsonArray newestFirst(JsonArray items, String dateField) {
        List<JsonElement> list = new ArrayList<>();
        if (items != null) items.forEach(list::add);
        list.sort(Collections.reverseOrder(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get(dateField).getAsString())));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static JsonArray slice(JsonArray items, int from, int count) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(items.size(), from + count); i++) out.add(items.get(i));
        return out;
    }

    /** A record's field equals the value sent (numbers and text compared as text). */
    private static boolean is(JsonObject o, String field, String value) {
        return o.has(field) && o.get(field).getAsString().equalsIgnoreCase(value);
    }

    private static Map<String, List<String>> form(String raw) {
        Map<String, List<String>> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String one(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null ? null : v.get(0);
    }

    private static String required(Map<String, List<String>> q, String name) {
        String v = one(q, name);
        if (v == null || v.trim().isEmpty()) throw new IllegalArgumentException(name + " required");
        return v;
    }

    private static int number(Map<String, List<String>> q, String name, int fallback) {
        String v = one(q, name);
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(name + " must be a number");
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

// Stand-in for the game's servers (app config, real-name auth, update info, downloads, online time,
// event collection and conversion reports), run in-process over HTTPS for the tests.
// It answers from what it was sent and from the data files in gameserver.data, and keeps what it was told.
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Serves each HTTPS request by first recording its appid header, raw query and parsed body under
 * the request path, then either streaming a file from the data directory's files folder or routing
 * the path to a builder of a JSON answer. Answers share one envelope: a numeric code, an optional
 * msg and an optional data element, with 404 for unknown paths and 500 for exceptions thrown while
 * handling. Auth keeps each user's age in memory so a later auth query can return it; start must
 * run before any request, and clear resets both the recorded requests and the users between tests.
 */
public final class GameServer {
    private static final Gson GSON = new Gson();
    /**
     * Lists keep arrival order per path; every read and write locks the map, because handlers run
     * concurrently on a cached pool and neither HashMap nor ArrayList is thread-safe.
     */
    private static final Map<String, List<JsonObject>> RECEIVED = new HashMap<>(); // guarded by itself
    /**
     * Ages are whole years; a concurrent map because handlers may run in parallel.
     */
    private static final Map<String, Integer> USERS = new ConcurrentHashMap<>();    // userId -> age
    /**
     * Weight for each of the first 17 id digits; birthDate multiplies digit i by WEIGHTS[i] and
     * adds them up.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11 to give the expected 18th character: a remainder of 0
     * expects 1, a remainder of 2 expects X.
     */
    private static final String CHECK_CHARS = "10X98765432";
    /**
     * STRICT with uuuu rejects impossible dates such as a 30th of February instead of moving them
     * to the month's last day.
     */
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    /**
     * Null until a start completes; start returns at once when it is set.
     */
    private static HttpsServer server;

    private GameServer() {}

    /** Starts the server on 127.0.0.1:443; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            // Binds only the loopback address; backlog 0 takes the system default.
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            s.createContext("/", GameServer::handle);
            // Daemon workers keep pending requests from holding the JVM open after the tests end.
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "game-server");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon status from the thread that starts it.
            Thread starter = new Thread(s::start, "game-server-start");
            starter.setDaemon(true);
            starter.start();
            // join makes start wait until the server's own start call has returned, so server is
            // set only once the dispatcher runs.
            starter.join();
            server = s;
        } catch (Exception e) {
            // Any failure, including an unset keystore property, reaches the caller as an
            // unchecked exception.
            throw new IllegalStateException("game server could not start", e);
        }
    }

    /** What the server was told at this path, in order: {"appid", "query", "body"}, each only if present. */
    public static List<JsonObject> received(String path) {
        List<JsonObject> copy = new ArrayList<>();
        synchronized (RECEIVED) {
            // Deep copies, wrapped unmodifiable below, keep callers from changing what was
            // recorded; an unknown path gives an empty list.
            for (JsonObject o : RECEIVED.getOrDefault(path, List.of())) copy.add(o.deepCopy());
        }
        return Collections.unmodifiableList(copy);
    }

    /** Forgets the received requests and the users stored by auth. */
    public static void clear() {
        synchronized (RECEIVED) {
            RECEIVED.clear();
        }
        USERS.clear();
    }

    /**
     * Builds a server-only TLS context from the PKCS12 file named by gameserver.keystore, using
     * gameserver.storepass (empty when unset) for both store and key; null trust managers and
     * randomness take the platform defaults.
     */
    private static SSLContext sslContext() throws Exception {
        String file = Objects.requireNonNull(System.getProperty("gameserver.keystore"), "gameserver.keystore not set");
        char[] pass = System.getProperty("gameserver.storepass", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(file))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Records the request before routing, so 404 answers and file downloads still appear in
     * received.
     */
    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String appid = ex.getRequestHeaders().getFirst("appid");
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A blank body is recorded as absent; text that is not JSON is recorded as a string by
            // parse.
            JsonElement body = raw.isBlank() ? null : parse(raw);
            JsonObject record = new JsonObject();
            if (appid != null) record.addProperty("appid", appid);
            if (query != null) record.addProperty("query", query);
            if (body != null) record.add("body", body);
            synchronized (RECEIVED) {
                RECEIVED.computeIfAbsent(path, k -> new ArrayList<>()).add(record);
            }
            System.out.println("[game-server] " + ex.getRequestMethod() + " " + path + " appid=" + appid + " "
                    + (query != null ? query : body != null ? GSON.toJson(body) : ""));

            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            // Arrays, strings and missing bodies become an empty object, so each str lookup gives
            // null instead of throwing.
            JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonObject answer = switch (path) {
                case "/default/extra/getAppConfigs" -> appConfigs(appid);
                case "/default/user/getUserAuth" -> userAuth(str(in, "userId"));
                case "/default/user/auth" -> auth(in);
                case "/default/config/getNewestApkInfo" -> newestApk(in);
                // Online time and event pushes are only recorded; the answer is just code 0.
                case "/default/user/onlinetime", "/collect/pushEvents" -> code(0);
                case "/default/put/reportAndroid" -> withData(code(0), new JsonPrimitive(0));
                default -> null;
            };
            if (answer == null) sendJson(ex, 404, error(404, "not found"));
            else sendJson(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, error(500, String.valueOf(e)));
            } catch (Exception ignored) {
                // the answer had already begun
            }
        } finally {
            // Closing in finally ends every exchange, even after a failed error reply, so no
            // client is left waiting.
            ex.close();
        }
    }

    /**
     * Code 1 for a missing or unknown appid; otherwise that appid's apps.json entry becomes data
     * as it is. The file is reread on every call.
     */
    private static JsonObject appConfigs(String appid) throws IOException {
        JsonObject apps = readData("apps.json").getAsJsonObject();
        if (appid == null || !apps.has(appid)) return error(1, "unknown appid");
        return withData(code(0), apps.get(appid));
    }

    /**
     * Code 2 when no age is stored. canPlay is true only on Friday, Saturday and Sunday by the
     * server's local date, whatever the age.
     */
    private static JsonObject userAuth(String userId) {
        Integer age = userId == null ? null : USERS.get(userId);
        if (age == null) return error(2, "not authenticated");
        JsonObject data = new JsonObject();
        data.addProperty("age", age);
        data.addProperty("timestamp", System.currentTimeMillis());
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        data.addProperty("canPlay",
                today == DayOfWeek.FRIDAY || today == DayOfWeek.SATURDAY || today == DayOfWeek.SUNDAY);
        return withData(code(0), data);
    }

    private static JsonObject auth(JsonObject in) {
        String userId = str(in, "userId");
        String name = str(in, "name");
        LocalDate birth = birthDate(str(in, "idcard"));
        // Needs userId, a non-blank name and an id that birthDate accepts, else code 1; a repeated
        // auth overwrites the stored age.
        if (userId == null || name == null || name.isBlank() || birth == null) return error(1, "invalid id card");
        // Full years only: a birthday not yet reached this year is not counted.
        USERS.put(userId, Period.between(birth, LocalDate.now()).getYears());
        return userAuth(userId);
    }

    /** The birth date of a valid 18-character resident id, or null. */
    static LocalDate birthDate(String id) {
        // Only 17 digits followed by a digit or uppercase X pass; lowercase x fails.
        if (id == null || !id.matches("\\d{17}[\\dX]")) return null;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        if (CHECK_CHARS.charAt(sum % 11) != id.charAt(17)) return null;
        try {
            // Characters 6 to 13 hold the birth date as year, month, day; a date after today also
            // counts as invalid.
            LocalDate birth = LocalDate.parse(id.substring(6, 14), BIRTH);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Among releases.json entries whose packageName and channel equal the request's (two nulls
     * match), takes the highest versionCode, the earlier entry winning ties; no match gives code 0
     * with empty data.
     */
    private static JsonObject newestApk(JsonObject in) throws IOException {
        String pkg = str(in, "packageName");
        String channel = str(in, "channel");
        JsonObject best = null;
        for (JsonElement e : readData("releases.json").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (Objects.equals(pkg, str(r, "packageName")) && Objects.equals(channel, str(r, "channel"))
                    && (best == null || r.get("versionCode").getAsInt() > best.get("versionCode").getAsInt())) {
                best = r;
            }
        }
        JsonObject data = new JsonObject();
        if (best != null) {
            String file = str(best, "file");
            data.addProperty("packageName", pkg);
            data.add("versionName", best.get("versionName"));
            data.add("versionCode", best.get("versionCode"));
            // File.length gives 0 for a missing file, so fileSize is then 0.
            data.addProperty("fileSize", dataDir().resolve("files").resolve(file).toFile().length());
            data.addProperty("fileUrl", "https://game.example/files/" + file);
            data.add("force", best.get("force"));
        }
        return withData(code(0), data);
    }

    /**
     * Empty names, any path separator and .. are refused, so only files directly inside the files
     * folder are served; anything else gets 404.
     */
    private static void sendFile(HttpExchange ex, String name) throws IOException {
        Path file = dataDir().resolve("files").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.equals("..")
                || !Files.isRegularFile(file)) {
            sendJson(ex, 404, error(404, "no such file"));
            return;
        }
        long size = Files.size(file);
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        // A length of -1 sends no body, which is how an empty file goes out; 0 would mean chunked
        // encoding.
        ex.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /**
     * The HTTP status is separate from the code inside the JSON, so errors such as an unknown
     * appid still come back as 200.
     */
    private static void sendJson(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement parse(String raw) {
        try {
            return JsonParser.parseString(raw);
        } catch (JsonParseException e) {
            return new JsonPrimitive(raw); // kept as sent
        }
    }

    private static JsonElement readData(String name) throws IOException {
        try (Reader r = Files.newBufferedReader(dataDir().resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    private static Path dataDir() {
        // The default is relative, so it resolves against the working directory.
        return Path.of(System.getProperty("gameserver.data", "stubs/server/data"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key and JSON null both give null; numbers and booleans come back as their
        // text, and an object value throws.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = code(code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject withData(JsonObject o, JsonElement data) {
        o.add("data", data);
        return o;
    }
}

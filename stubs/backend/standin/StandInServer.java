// Stand-in of the app's server (for runs and tests): one HTTP + WebSocket server on 127.0.0.1 whose answers
// are computed from each request, the data set in stubs/backend/data and what was posted before.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static standin.Json.list;
import static standin.Json.map;
import static standin.Json.num;
import static standin.Json.obj;
import static standin.Json.str;

/**
 * Start: {@code String base = new StandInServer().start();} gives {@code http://127.0.0.1:PORT}; {@link #close()} stops it.
 * Sign-in works as in the app (code, then {@code POST /tg/auth/confirm?code=}); {@link #signIn(String)} does both at once.
 * Control routes for runs and tests are under {@code /test/} and {@code /tg/auth/confirm|reject}.
 */
public final class StandInServer implements AutoCloseable {
    static final String LOGIN_BOT = "standin_login_bot";
    static final long CODE_TTL_MS = 10 * 60 * 1000;

    /** MockWebServer logs every request at INFO; runs and tests need only its warnings. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    static {
        LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final MockWebServer web = new MockWebServer();
    final Path dataDir;
    final Catalog cat;
    final Media media;
    private final SecureRandom random = new SecureRandom();
    String base = "";

    // ---- state, kept per instance; guarded by this --------------------------------------------------
    static final class Profile {
        String id, name, pin, parentalPin;
        int color;
        boolean kids;
        final Map<String, Object> settings = obj("quality", "auto", "parental", false, "sensitive", false, "player", "internal",
                "collections", "tmdb,cub,trakt", "stereoAudio", false);
        final Map<String, Map<String, Object>> favorites = new LinkedHashMap<>(), bookmarks = new LinkedHashMap<>(), history = new LinkedHashMap<>();
    }

    static final class Account {
        final String name;
        boolean premium = true, torrents = true;
        final Map<String, Profile> profiles = new LinkedHashMap<>();
        String active;
        int profileSeq;
        final Set<String> pushTokens = new LinkedHashSet<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
        final Map<String, Map<String, Object>> subscriptions = new LinkedHashMap<>();

        Account(String name) { this.name = name; }
    }

    private static final class Code {
        final long created = System.currentTimeMillis();
        String status = "pending", token, name;
    }

    private static final class Room {
        Map<String, Object> info;
        Account host;
        final List<WebSocket> sockets = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Account> devices = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, WebSocket> remotes = new LinkedHashMap<>();
    private final Map<String, String> remoteStatus = new LinkedHashMap<>();
    final List<Object> playbackReports = new ArrayList<>(), incidents = new ArrayList<>(), weblogs = new ArrayList<>();
    private int notificationSeq;

    public StandInServer() throws IOException { this(findDataDir()); }

    public StandInServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.cat = new Catalog(dataDir);
        this.media = new Media(this);
    }

    /** The data set folder: system property {@code standin.data}, else {@code stubs/backend/data} above the working folder. */
    static Path findDataDir() {
        String prop = System.getProperty("standin.data");
        if (prop != null) return Paths.get(prop);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/backend/data");
            if (Files.isRegularFile(d.resolve("catalog.json"))) return d;
        }
        try {
            // Compiled into target/test-classes: the data set is two folders up, in the project.
            Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path d = classes.getParent().getParent().resolve("stubs/backend/data");
            if (Files.isRegularFile(d.resolve("catalog.json"))) return d;
        } catch (Exception ignored) {
            // no code source location: fall through
        }
        throw new IllegalStateException("stubs/backend/data not found; set -Dstandin.data=");
    }

    /** Starts on 127.0.0.1 on a free port and returns the base URL (no trailing slash). */
    public synchronized String start() throws IOException {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + web.getPort();
        return base;
    }

    public String baseUrl() { return base; }

    public int port() { return web.getPort(); }

    @Override
    public void close() throws IOException { web.shutdown(); }

    /** Issues a code and confirms it as the chat bot would; returns the session token. */
    public synchronized String signIn(String name) {
        Code c = new Code();
        codes.put(newCode(), c);
        approve(c, name);
        return c.token;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        System.out.println(s.start());
        if (args.length > 0 && args[0].equals("--token")) System.out.println("token " + s.signIn("Зритель"));
        Thread.currentThread().join();
    }

    // ---- requests ----------------------------------------------------------------------------------

    /** One request: path, merged parameters (query, form or JSON body), the JSON body, the signed-in account. */
    static final class Req {
        String method, path;
        List<String> segments;
        final Map<String, String> q = new LinkedHashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();
        RecordedRequest raw;
        Account account;

        String p(String k) { return q.getOrDefault(k, ""); }

        boolean flag(String k) { String v = p(k); return v.equals("1") || v.equalsIgnoreCase("true"); }
    }

    private Req parse(RecordedRequest r) {
        Req req = new Req();
        req.raw = r;
        req.method = r.getMethod();
        HttpUrl url = r.getRequestUrl();
        req.segments = url == null ? List.of() : url.pathSegments();
        req.path = "/" + String.join("/", req.segments);
        if (url != null)
            for (String n : url.queryParameterNames()) {
                String v = url.queryParameter(n);
                req.q.put(n, v == null ? "" : v);
            }
        String text = r.getBody().readUtf8();
        String type = String.valueOf(r.getHeader("Content-Type"));
        if (type.contains("json") || text.trim().startsWith("{")) {
            req.body = Json.parseObject(text);
            for (Map.Entry<String, Object> e : req.body.entrySet())
                if (!(e.getValue() instanceof Map) && !(e.getValue() instanceof List) && e.getValue() != null) req.q.put(e.getKey(), str(req.body, e.getKey()));
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                req.q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        req.account = account(r.getHeader("Cookie"));
        return req;
    }

    /** The account of the session cookie (any cookie named {@code *_token} carrying an issued token). */
    private Account account(String cookie) {
        String t = cookieToken(cookie);
        return t == null ? null : tokens.get(t);
    }

    private String cookieToken(String cookie) {
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().endsWith("_token") && tokens.containsKey(part.substring(eq + 1).trim()))
                return part.substring(eq + 1).trim();
        }
        return null;
    }

    /** The account of a token given another way (a stream URL's token parameter). */
    Account accountOfToken(String token) { return tokens.get(token); }

    static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8").setBody(Json.write(body));
    }

    static MockResponse json(Object body) { return json(200, body); }

    static MockResponse error(int code, String message) { return json(code, obj("ok", false, "error", message)); }

    static MockResponse text(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    static MockResponse bytes(String type, byte[] b) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(b));
    }

    private synchronized MockResponse handle(RecordedRequest r) {
        try {
            Req req = parse(r);
            MockResponse resp = route(req);
            if (req.method.equals("HEAD")) {
                String length = resp.getHeaders().get("Content-Length");
                resp.setBody("");
                if (length != null) resp.setHeader("Content-Length", length);
            }
            return resp;
        } catch (RuntimeException e) {
            return error(e instanceof NumberFormatException || e instanceof IllegalArgumentException ? 400 : 500, String.valueOf(e));
        }
    }

    private MockResponse route(Req r) {
        String path = r.path;
        List<String> s = r.segments;
        String top = s.isEmpty() ? "" : s.get(0);
        switch (top) {
            case "":
                return text(200, "stand-in server\n");
            case "tmdb":
                if (s.size() > 2 && s.get(1).equals("api") && s.get(2).equals("3")) {
                    Object o = cat.tmdb(path.substring("/tmdb/api/3".length()), r.q);
                    return o == null ? json(404, obj("success", false, "status_code", 34, "status_message", "The resource you requested could not be found."))
                            : json(o);
                }
                if (s.size() > 1 && s.get(1).equals("img")) {
                    // A streaming platform's logo is a file of the data set with the platform's name; other images are drawn.
                    String logo = "logos/" + s.get(s.size() - 1);
                    return bytes("image/png", Files.isRegularFile(dataDir.resolve(logo)) ? media.bytesOf(logo) : Media.png(path));
                }
                return error(404, "not found");
            case "tg":
                return tg(r);
            case "capi":
                if (r.account == null) return error(401, "unauthorized");
                return capi(r);
            case "api":
                // A push token is dropped by itself: the app unregisters it while signing out.
                if (path.equals("/api/calendar/push/unregister")) return json(obj("ok", accounts.values().stream().anyMatch(a -> a.pushTokens.remove(r.p("token")))));
                if (path.startsWith("/api/calendar/")) return r.account == null ? error(401, "unauthorized") : calendar(r);
                if (path.startsWith("/api/iptv/")) return media.iptv(r);
                if (path.equals("/api/v1.0/torrents")) return media.torrentSearch(r);
                if (path.startsWith("/api/v1/releases/")) return media.release(r);
                return error(404, "not found");
            case "lite":
                return lite(r);
            case "ts":
                return media.ts(r);
            case "speedtest":
                return media.speedtest(r);
            case "media":
                return media.file(r, s.size() > 1 ? s.get(1) : "");
            case "nws":
                if (r.account == null) return error(401, "unauthorized");
                return new MockResponse().withWebSocketUpgrade(new RemoteSocket());
            case "party":
                Room room = rooms.get(s.size() > 1 ? s.get(1).toUpperCase() : "");
                if (room == null) return error(404, "no such room");
                return new MockResponse().withWebSocketUpgrade(new PartySocket(room));
            case "test":
                return control(r);
            default:
                return error(404, "not found");
        }
    }

    // ---- sign-in ------------------------------------------------------------------------------------

    private String newCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return codes.containsKey(b.toString()) ? newCode() : b.toString();
    }

    private String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private void approve(Code c, String name) {
        String n = name == null || name.isBlank() ? "Зритель" : name;
        Account a = accounts.computeIfAbsent(n, Account::new);
        if (a.profiles.isEmpty()) {
            Profile p = newProfile(a, n, 0, false);
            a.active = p.id;
        }
        c.status = "approved";
        c.name = n;
        c.token = newToken();
        tokens.put(c.token, a);
    }

    private Profile newProfile(Account a, String name, int color, boolean kids) {
        Profile p = new Profile();
        p.id = "p" + (++a.profileSeq);
        p.name = name;
        p.color = color;
        p.kids = kids;
        a.profiles.put(p.id, p);
        return p;
    }

    private Code code(Req r) {
        Code c = codes.get(r.p("code").toUpperCase());
        if (c != null && c.status.equals("pending") && System.currentTimeMillis() - c.created > CODE_TTL_MS) c.status = "expired";
        return c;
    }

    private MockResponse tg(Req r) {
        switch (r.path) {
            case "/tg/auth/code": {
                String code = newCode();
                codes.put(code, new Code());
                return json(obj("code", code, "bot_name", LOGIN_BOT, "deep_link", "tg://resolve?domain=" + LOGIN_BOT + "&start=" + code,
                        "expires_in", CODE_TTL_MS / 1000));
            }
            case "/tg/auth/check": {
                Code c = code(r);
                if (c == null) return json(obj("status", "expired"));
                return json(c.token == null ? obj("status", c.status) : obj("status", c.status, "token", c.token));
            }
            case "/tg/auth/confirm":
            case "/tg/auth/reject": {
                Code c = code(r);
                if (c == null || !c.status.equals("pending")) return error(404, "no pending code");
                if (r.path.endsWith("reject")) c.status = "rejected";
                else approve(c, r.p("name"));
                return json(obj("ok", true, "status", c.status));
            }
            case "/tg/auth/logout": {
                if (r.account == null) return error(401, "unauthorized");
                tokens.remove(cookieToken(r.raw.getHeader("Cookie")));
                return json(obj("ok", true));
            }
            default:
                return error(404, "not found");
        }
    }

    // ---- account and library (/capi) -------------------------------------------------------------

    private Profile profile(Req r) {
        Profile p = r.account.profiles.get(r.p("profile"));
        return p != null ? p : r.account.profiles.get(r.account.active);
    }

    private Map<String, Object> profiles(Account a) {
        List<Object> ps = new ArrayList<>();
        for (Profile p : a.profiles.values())
            ps.add(obj("id", p.id, "name", p.name, "color", p.color, "avatar", "", "kids", p.kids, "hasPin", p.pin != null));
        return obj("ok", true, "active", a.active, "profiles", ps);
    }

    private Map<String, Object> settings(Profile p) {
        Map<String, Object> m = new LinkedHashMap<>(p.settings);
        m.put("hasPin", p.parentalPin != null);
        return m;
    }

    private static Map<String, Object> entry(Req r) {
        return obj("tmdbId", Long.parseLong(r.p("tmdbId")), "type", r.p("type").isEmpty() ? "movie" : r.p("type"), "title", r.p("title"), "poster", r.p("poster"));
    }

    private MockResponse capi(Req r) {
        Account a = r.account;
        Profile p = profile(r);
        switch (r.path) {
            case "/capi/me": {
                int n = 0;
                for (Account d : devices.values()) if (d == a) n++;
                return json(obj("name", a.name, "devices", n, "premium", obj("active", a.premium, "until", a.premium ? cat.today.plusDays(30).toString() : ""),
                        "mode", "none", "anonymous", false, "torrents", a.torrents));
            }
            case "/capi/profiles":
                return json(profiles(a));
            case "/capi/profiles/create": {
                if (r.p("name").isBlank()) return error(400, "name required");
                if (a.profiles.size() >= 6) return error(409, "too many profiles");
                Profile np = newProfile(a, r.p("name").trim(), Math.floorMod((int) num(r.q, "color"), 5), r.flag("kids"));
                Map<String, Object> m = profiles(a);
                m.put("id", np.id);
                return json(m);
            }
            case "/capi/profiles/update":
            case "/capi/profiles/verify":
            case "/capi/profiles/delete":
            case "/capi/profiles/active": {
                Profile t = a.profiles.get(r.p("id"));
                if (t == null) return error(404, "no such profile");
                switch (r.segments.get(2)) {
                    case "verify":
                        return json(obj("ok", t.pin == null || t.pin.equals(r.p("pin"))));
                    case "update":
                        if (r.q.containsKey("pin")) t.pin = r.p("pin").isEmpty() ? null : r.p("pin");
                        if (!r.p("name").isBlank()) t.name = r.p("name").trim();
                        if (r.q.containsKey("color")) t.color = Math.floorMod((int) num(r.q, "color"), 5);
                        if (r.q.containsKey("kids")) t.kids = r.flag("kids");
                        break;
                    case "delete":
                        if (a.profiles.size() == 1) return error(409, "the last profile stays");
                        a.profiles.remove(t.id);
                        if (t.id.equals(a.active)) a.active = a.profiles.keySet().iterator().next();
                        break;
                    default:
                        if (t.pin != null && r.q.containsKey("pin") && !t.pin.equals(r.p("pin"))) return error(403, "wrong pin");
                        a.active = t.id;
                }
                return json(profiles(a));
            }
            case "/capi/settings": {
                if (r.method.equals("POST")) {
                    boolean parental = r.q.containsKey("parental") ? r.flag("parental") : (Boolean) p.settings.get("parental");
                    boolean was = (Boolean) p.settings.get("parental");
                    if (was && !parental && p.parentalPin != null && !p.parentalPin.equals(r.p("pin"))) return error(403, "wrong pin");
                    if (!was && parental) {
                        if (r.p("pin").length() < 4) return error(400, "pin of 4 or more characters required");
                        p.parentalPin = r.p("pin");
                    }
                    if (!parental) p.parentalPin = null;
                    p.settings.put("parental", parental);
                    for (String k : new String[]{"quality", "player", "collections"}) if (r.q.containsKey(k)) p.settings.put(k, r.p(k));
                    for (String k : new String[]{"sensitive", "stereoAudio"}) if (r.q.containsKey(k)) p.settings.put(k, r.flag(k));
                }
                return json(settings(p));
            }
            case "/capi/parental/verify":
                return json(obj("ok", p.parentalPin != null && p.parentalPin.equals(r.p("pin"))));
            case "/capi/bookmarks":
            case "/capi/favorites": {
                Map<String, Map<String, Object>> list = r.path.endsWith("favorites") ? p.favorites : p.bookmarks;
                if (r.method.equals("POST")) {
                    Map<String, Object> e = entry(r);
                    String key = e.get("type") + ":" + e.get("tmdbId");
                    boolean on = list.remove(key) == null;
                    if (on) list.put(key, e);
                    return json(obj(r.path.endsWith("favorites") ? "favorited" : "bookmarked", on, "ok", true));
                }
                List<Object> items = new ArrayList<>(list.values());
                java.util.Collections.reverse(items);
                return json(obj("items", items));
            }
            case "/capi/history": {
                if (r.method.equals("POST")) {
                    Map<String, Object> e = entry(r);
                    String key = e.get("type") + ":" + e.get("tmdbId");
                    Map<String, Object> old = p.history.remove(key);
                    e.put("progress", Double.parseDouble(r.q.getOrDefault("progress", "0")));
                    e.put("position", Double.parseDouble(r.q.getOrDefault("position", "0")));
                    e.put("season", num(r.q, "season"));
                    e.put("episode", num(r.q, "episode"));
                    e.put("watched", r.q.containsKey("watched") ? r.p("watched") : old == null ? "" : old.get("watched"));
                    e.put("totalEpisodes", r.q.containsKey("totalEpisodes") ? num(r.q, "totalEpisodes") : old == null ? 0 : old.get("totalEpisodes"));
                    e.put("updated", Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
                    p.history.put(key, e);
                    return json(obj("ok", true));
                }
                List<Object> items = new ArrayList<>(p.history.values());
                java.util.Collections.reverse(items);
                return json(obj("items", items));
            }
            case "/capi/history/delete":
                return json(obj("ok", p.history.remove(r.p("type") + ":" + r.p("tmdbId")) != null));
            case "/capi/collections":
                return json(cat.collections());
            case "/capi/collection": {
                Object c = cat.collection(r.p("id"));
                return c == null ? error(404, "no such collection") : json(c);
            }
            case "/capi/awards":
                return json(cat.awards(r.p("imdb_id")));
            case "/capi/reviews":
                return json(cat.reviews(r.q));
            case "/capi/streams":
                return a.premium ? json(media.streams(r)) : error(403, "premium subscription required");
            case "/capi/probe":
                return json(media.probe(r.p("src")));
            case "/capi/transcode-url":
                if (r.p("src").isEmpty()) return error(400, "src required");
                return json(obj("url", base + "/media/sample.mp4?transcode=1&src=" + Media.enc(r.p("src"))));
            case "/capi/segments":
                return json(media.segments(r));
            case "/capi/device/bind": {
                String uid = r.p("uid");
                if (uid.isEmpty()) return error(400, "uid required");
                Account owner = devices.get(uid);
                if (owner != null && owner != a) return json(obj("authorized", false, "uid_conflict", true));
                devices.put(uid, a);
                return json(obj("authorized", true, "uid_conflict", false, "name", r.p("name")));
            }
            case "/capi/room/create": {
                long id = num(r.q, "tmdbId");
                String type = r.p("type").isEmpty() ? "movie" : r.p("type");
                Map<String, Object> t = cat.title(type, id);
                if (t == null) return error(404, "no such title");
                Room room = new Room();
                String code;
                do code = newCode(); while (rooms.containsKey(code));
                room.host = a;
                room.info = obj("code", code, "hostNick", r.p("nick").isEmpty() ? a.name : r.p("nick"), "isHost", true, "wsPath", "/party/" + code,
                        "tmdbId", id, "type", type, "season", num(r.q, "season"), "episode", num(r.q, "episode"),
                        "title", r.p("title").isEmpty() ? str(t, "title") : r.p("title"), "poster", r.p("poster").isEmpty() ? Catalog.poster(t) : r.p("poster"));
                rooms.put(code, room);
                return json(room.info);
            }
            case "/capi/room/get": {
                Room room = rooms.get(r.p("code").toUpperCase());
                if (room == null) return error(404, "no such room");
                Map<String, Object> m = new LinkedHashMap<>(room.info);
                m.put("isHost", room.host == a);
                m.put("peers", room.sockets.size());
                return json(m);
            }
            default:
                return error(404, "not found");
        }
    }

    // ---- notifications and subscriptions (/api/calendar) ---------------------------------------------

    private void notify(Account a, String kind, long tmdbId, String mediaType, String title, String text, String poster) {
        a.notifications.add(0, obj("id", "n" + (++notificationSeq), "kind", kind, "tmdb_id", tmdbId, "media_type", mediaType, "title", title,
                "text", text, "poster_path", poster, "created_at", Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(), "read", false));
    }

    private MockResponse calendar(Req r) {
        Account a = r.account;
        switch (r.path) {
            case "/api/calendar/notifications": {
                int unread = 0;
                for (Map<String, Object> n : a.notifications) if (!(Boolean) n.get("read")) unread++;
                return json(obj("unread", unread, "items", a.notifications));
            }
            case "/api/calendar/notifications/read":
                for (Map<String, Object> n : a.notifications) if (r.p("id").isEmpty() || r.p("id").equals(n.get("id"))) n.put("read", true);
                return json(obj("ok", true));
            case "/api/calendar/notifications/clear":
                a.notifications.clear();
                return json(obj("ok", true));
            case "/api/calendar/subscriptions":
                return json(obj("shows", new ArrayList<>(a.subscriptions.values())));
            case "/api/calendar/subscribe": {
                long id = num(r.q, "tmdb_id");
                String kind = r.p("kind").equals("movie") ? "movie" : "tv";
                Map<String, Object> t = cat.title(kind, id);
                if (t == null) return error(404, "no such title");
                a.subscriptions.put(kind + ":" + id, obj("tmdb_id", id, "kind", kind, "title", r.p("title").isEmpty() ? str(t, "title") : r.p("title"),
                        "poster_path", r.p("poster_path").isEmpty() ? Catalog.poster(t) : r.p("poster_path"), "track_voices", r.flag("track_voices")));
                announce(a, t, r.flag("track_voices"));
                return json(obj("ok", true));
            }
            case "/api/calendar/unsubscribe":
                return json(obj("ok", a.subscriptions.remove(r.p("key")) != null));
            case "/api/calendar/push/register":
                if (r.p("token").isEmpty()) return error(400, "token required");
                a.pushTokens.add(r.p("token"));
                return json(obj("ok", true));
            default:
                return error(404, "not found");
        }
    }

    /** On subscribing: the latest episode out in the last two weeks (or a film out in the last 90 days) becomes a notification. */
    private void announce(Account a, Map<String, Object> t, boolean voices) {
        Map<String, Object> d = cat.details(t);
        if (Catalog.isTv(t)) {
            Object last = d.get("last_episode_to_air");
            if (last == null || LocalDate.parse(str(last, "air_date")).isBefore(cat.today.minusDays(14))) return;
            String se = "сезон " + num(last, "season_number") + ", серия " + num(last, "episode_number");
            notify(a, "release", num(t, "id"), "tv", str(t, "title"), "Вышла новая серия: " + se, Catalog.poster(t));
            List<Object> v = cat.voices(t);
            if (voices && !v.isEmpty())
                notify(a, "voice", num(t, "id"), "tv", str(t, "title"), "Озвучка «" + str(map(cat.media, "voices"), (String) v.get(0)) + "»: " + se, Catalog.poster(t));
        } else if (cat.released(t, 0, 0) && !LocalDate.parse(str(t, "date")).isBefore(cat.today.minusDays(90))) {
            notify(a, "release", num(t, "id"), "movie", str(t, "title"), "Фильм доступен для просмотра", Catalog.poster(t));
        }
    }

    // ---- diagnostics and the video feed (/lite) ----------------------------------------------------

    private MockResponse lite(Req r) {
        switch (r.path) {
            case "/lite/playback-advice": {
                String device = r.p("device").toLowerCase();
                Set<String> audio = new LinkedHashSet<>(), video = new LinkedHashSet<>();
                boolean tunneling = false;
                int evidence = 0;
                for (Object o : playbackReports) {
                    if (!str(o, "device").toLowerCase().equals(device)) continue;
                    evidence++;
                    String outcome = str(o, "outcome");
                    if (outcome.equals("passthrough_fail") || !Boolean.TRUE.equals(((Map<?, ?>) o).get("audio_decoder"))) audio.add(str(o, "audio_mime"));
                    if (!outcome.equals("passthrough_fail") && !Boolean.TRUE.equals(((Map<?, ?>) o).get("video_decoder"))) video.add(str(o, "video_mime"));
                    tunneling |= Boolean.TRUE.equals(((Map<?, ?>) o).get("tunneling"));
                }
                audio.remove("");
                video.remove("");
                return json(obj("avoid_audio", new ArrayList<>(audio), "avoid_video", new ArrayList<>(video), "prefer_transcode", !video.isEmpty(),
                        "block_tunneling", tunneling, "evidence", evidence));
            }
            case "/lite/playback-report":
                playbackReports.add(r.body);
                return json(obj("ok", true));
            case "/lite/incident": {
                if (r.account == null) return error(401, "unauthorized");
                String id = String.format("INC-%05d", incidents.size() + 1);
                Map<String, Object> m = new LinkedHashMap<>(r.body);
                m.put("id", id);
                incidents.add(m);
                return json(obj("ok", true, "id", id));
            }
            case "/lite/weblog":
                weblogs.add(r.body);
                return json(obj("ok", true));
            case "/lite/youtube/feed":
                return json(media.feed(r.p("search")));
            case "/lite/youtube":
                return json(media.video(r.p("videoID"), r.p("title")));
            default:
                return error(404, "not found");
        }
    }

    // ---- control routes for runs and tests (/test) ----------------------------------------------

    private Account named(Req r) {
        return r.account != null ? r.account : accounts.get(r.p("name").isEmpty() ? "Зритель" : r.p("name"));
    }

    private MockResponse control(Req r) {
        switch (r.path) {
            case "/test/remote": {
                WebSocket ws = remotes.get(r.p("device"));
                if (ws == null) return error(404, "device not connected");
                String payload = r.p("payload").isEmpty() ? "{}" : r.p("payload");
                ws.send(Json.write(obj("method", "event", "args", List.of(r.p("device"), "remote:" + r.p("cmd"), payload))));
                return json(obj("ok", true));
            }
            case "/test/remote/status": {
                String st = remoteStatus.get(r.p("device"));
                return st == null ? error(404, "no status") : json(Json.parseObject(st));
            }
            case "/test/account": {
                Account a = named(r);
                if (a == null) return error(404, "no such account");
                if (r.q.containsKey("premium")) a.premium = r.flag("premium");
                if (r.q.containsKey("torrents")) a.torrents = r.flag("torrents");
                return json(obj("name", a.name, "premium", a.premium, "torrents", a.torrents));
            }
            case "/test/notify": {
                Account a = named(r);
                if (a == null) return error(404, "no such account");
                Map<String, Object> t = cat.titleById(num(r.q, "tmdb_id"));
                String mt = t == null ? r.p("media_type") : str(t, "type");
                notify(a, r.p("kind").isEmpty() ? "release" : r.p("kind"), num(r.q, "tmdb_id"), mt.isEmpty() ? "tv" : mt,
                        r.p("title").isEmpty() && t != null ? str(t, "title") : r.p("title"), r.p("text"), t == null ? "" : Catalog.poster(t));
                return json(obj("ok", true));
            }
            case "/test/release":
                for (String k : new String[]{"versionCode", "versionName", "notes"})
                    if (r.q.containsKey(k)) map(cat.media, "release").put(k, k.equals("versionCode") ? (Object) num(r.q, k) : r.p(k));
                return json(map(cat.media, "release"));
            case "/test/state": {
                List<Object> accs = new ArrayList<>();
                for (Account a : accounts.values())
                    accs.add(obj("name", a.name, "profiles", a.profiles.size(), "pushTokens", new ArrayList<>(a.pushTokens),
                            "subscriptions", new ArrayList<>(a.subscriptions.keySet()), "notifications", a.notifications.size()));
                return json(obj("accounts", accs, "sessions", tokens.size(), "devices", new ArrayList<>(devices.keySet()),
                        "remotes", new ArrayList<>(remotes.keySet()), "rooms", new ArrayList<>(rooms.keySet()),
                        "playbackReports", playbackReports, "incidents", incidents.size(), "weblogs", weblogs));
            }
            default:
                return error(404, "not found");
        }
    }

    // ---- WebSockets -------------------------------------------------------------------------------

    /** The remote-control socket: registryevent binds a device id, events remote:status are kept. */
    private final class RemoteSocket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (StandInServer.this) {
                Map<String, Object> m = Json.parseObject(text);
                List<Object> args = list(m, "args");
                String device = args.isEmpty() ? "" : String.valueOf(args.get(0));
                if (str(m, "method").equals("registryevent") && !device.isEmpty()) remotes.put(device, ws);
                if (str(m, "method").equals("events") && args.size() > 2 && "remote:status".equals(args.get(1)))
                    remoteStatus.put(device, String.valueOf(args.get(2)));
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            gone(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) { gone(ws); }

        private void gone(WebSocket ws) {
            synchronized (StandInServer.this) {
                remotes.values().removeIf(w -> w == ws);
            }
        }
    }

    /** The watch-party relay: frames go to the other sockets of the room; joins and leaves send the roster. */
    private final class PartySocket extends WebSocketListener {
        private final Room room;

        PartySocket(Room room) { this.room = room; }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (StandInServer.this) {
                room.sockets.add(ws);
                roster();
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (StandInServer.this) {
                // A member's hello counts no one (peers 0): the relay fills in the count it holds.
                Map<String, Object> frame = Json.parseObject(text);
                if ("hello".equals(frame.get("type"))) {
                    frame.put("peers", room.sockets.size());
                    text = Json.write(frame);
                }
                for (WebSocket o : room.sockets) if (o != ws) o.send(text);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
            gone(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) { gone(ws); }

        private void gone(WebSocket ws) {
            synchronized (StandInServer.this) {
                if (room.sockets.remove(ws)) roster();
            }
        }

        private void roster() {
            String msg = Json.write(obj("type", "roster", "peers", room.sockets.size()));
            for (WebSocket o : new HashSet<>(room.sockets)) o.send(msg);
        }
    }
}

// Stand-in of the app's server (for runs and tests): media files with Range, images, streams, IPTV, video feed,
// torrent search, the torrent-stream server and the release service, computed from the data set.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static standin.Json.dbl;
import static standin.Json.list;
import static standin.Json.map;
import static standin.Json.num;
import static standin.Json.obj;
import static standin.Json.str;
import static standin.StandInServer.bytes;
import static standin.StandInServer.error;
import static standin.StandInServer.json;
import static standin.StandInServer.text;

final class Media {
    /** The marker a torrent-stream server's echo carries. */
    static final String TS_ECHO = "MatriX.135.standin";
    static final String[] VIDEO_EXT = {"mkv", "mp4", "avi", "ts", "m2ts", "webm", "mov", "m4v"};
    static final long HOUR = 3600;

    private final StandInServer server;
    private final Catalog cat;
    private final Map<String, byte[]> files = new HashMap<>();

    Media(StandInServer server) {
        this.server = server;
        this.cat = server.cat;
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private String base() { return server.base; }

    // ---- files and images --------------------------------------------------------------------------

    byte[] bytesOf(String name) {
        return files.computeIfAbsent(name, n -> {
            try {
                return Files.readAllBytes(server.dataDir.resolve(n));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** {@code /media/<file>}: a file the data set lists, whole or the asked byte range (206). */
    MockResponse file(StandInServer.Req r, String name) {
        Object info = map(cat.media, "files").get(name);
        if (info == null || !name.matches("[A-Za-z0-9._-]+")) return error(404, "no such file");
        // A live IPTV channel (no archive start) comes as live channels do: MPEG-TS of unknown length.
        if (r.q.containsKey("channel") && !r.q.containsKey("start"))
            return new MockResponse().setHeader("Content-Type", "video/mp2t").setChunkedBody(new Buffer().write(bytesOf("sample.ts")), 8192);
        return ranged(r, bytesOf(name), str(info, "type"));
    }

    static MockResponse ranged(StandInServer.Req r, byte[] all, String type) {
        String range = r.raw.getHeader("Range");
        long len = all.length, from = 0, to = len - 1;
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).trim().split("-", -1);
            try {
                if (ab[0].isEmpty()) from = Math.max(0, len - Long.parseLong(ab[1]));
                else {
                    from = Long.parseLong(ab[0]);
                    if (!ab[1].isEmpty()) to = Math.min(len - 1, Long.parseLong(ab[1]));
                }
            } catch (NumberFormatException e) {
                return error(400, "bad range");
            }
            if (from >= len || from > to)
                return new MockResponse().setStatus("HTTP/1.1 416 Range Not Satisfiable").setHeader("Content-Range", "bytes */" + len);
            return new MockResponse().setStatus("HTTP/1.1 206 Partial Content").setHeader("Content-Type", type).setHeader("Accept-Ranges", "bytes")
                    .setHeader("Content-Range", "bytes " + from + "-" + to + "/" + len).setBody(new Buffer().write(all, (int) from, (int) (to - from + 1)));
        }
        return bytes(type, all).setHeader("Accept-Ranges", "bytes");
    }

    private static final Map<String, byte[]> PNGS = new HashMap<>();
    private static final int[] PALETTE = {0x8e3b46, 0x3b6e8e, 0x4f8e3b, 0x8e7a3b, 0x6a3b8e, 0x3b8e82, 0x8e5a3b, 0x3b4a8e, 0x7d8e3b, 0x8e3b7a, 0x2f6f5a, 0x5c5c70};

    /** A small solid PNG whose colour comes from the image path, shaped by its kind (poster, backdrop, still, logo). */
    static synchronized byte[] png(String path) {
        String file = path.substring(path.lastIndexOf('/') + 1);
        char kind = file.isEmpty() ? 'p' : file.charAt(0);
        int w = kind == 'b' || kind == 's' || kind == 'v' ? 64 : kind == 'l' || path.contains("logo") ? 48 : 40;
        int h = kind == 'b' || kind == 's' || kind == 'v' ? 36 : kind == 'l' || path.contains("logo") ? 48 : 60;
        int rgb = PALETTE[Math.floorMod(file.hashCode(), PALETTE.length)];
        return PNGS.computeIfAbsent(w + "x" + h + ":" + rgb, k -> encodePng(w, h, rgb));
    }

    private static byte[] encodePng(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                boolean band = y >= h * 3 / 4;
                int c = band ? (rgb & 0xfefefe) >> 1 : rgb;
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[raw.length + 64];
        int n = d.deflate(buf);
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- streams of a title ----------------------------------------------------------------------------

    /** {@code /capi/streams}: voices × qualities of a released film or episode, each an address of the sample file. */
    Map<String, Object> streams(StandInServer.Req r) {
        String type = r.flag("serial") ? "tv" : "movie";
        Map<String, Object> t = cat.title(type, num(r.q, "id"));
        int s = type.equals("tv") ? (int) Math.max(1, num(r.q, "s")) : 0, e = type.equals("tv") ? (int) Math.max(1, num(r.q, "e")) : 0;
        List<Object> voices = new ArrayList<>();
        if (t == null || !cat.released(t, s, e)) return obj("qualities", List.of(), "voices", voices);
        List<Object> qs = cat.qualities(t);
        String where = "/media/sample.mp4?title=" + type + num(t, "id") + (s > 0 ? "&s=" + s + "&e=" + e : "");
        for (Object v : cat.voices(t)) {
            Map<String, Object> byQ = new java.util.LinkedHashMap<>();
            for (Object q : qs) byQ.put((String) q, base() + where + "&voice=" + v + "&q=" + q);
            List<Object> subs = v.equals("s") || v.equals("o")
                    ? List.of(obj("url", base() + "/media/sample.srt", "label", "Русские")) : List.of();
            voices.add(obj("id", v, "name", str(map(cat.media, "voices"), (String) v), "byQuality", byQ, "subtitles", subs,
                    "hdr", qs.contains("2160p"), "dv", false, "atmos", v.equals("d") && qs.contains("2160p"), "rip", "WEB-DL",
                    "torrent", false, "server", 1, "source", "standin"));
        }
        return obj("qualities", qs, "voices", voices);
    }

    /** {@code /capi/probe}: the facts of a file this server serves, else not ok. */
    Map<String, Object> probe(String src) {
        String path = src.startsWith(base()) ? src.substring(base().length()) : src;
        String name = path.startsWith("/media/") ? path.substring(7).replaceAll("[?#].*", "") : path.startsWith("/ts/stream") ? "sample.mp4" : "";
        Object info = map(cat.media, "files").get(name);
        if (info == null) return obj("ok", false, "error", "source not reachable");
        Map<String, Object> summary = new java.util.LinkedHashMap<>(map(map(cat.media, "files"), name));
        summary.put("size", bytesOf(name).length);
        return obj("ok", true, "summary", summary);
    }

    /** {@code /capi/segments}: intro (episodes) and end credits, placed inside the sample file every stream plays. */
    Map<String, Object> segments(StandInServer.Req r) {
        String type = r.p("type").equals("tv") ? "tv" : "movie";
        Map<String, Object> t = cat.title(type, num(r.q, "tmdbId"));
        int s = (int) num(r.q, "season"), e = (int) num(r.q, "episode");
        if (t == null || !cat.released(t, type.equals("tv") ? Math.max(1, s) : 0, type.equals("tv") ? Math.max(1, e) : 0))
            return obj("intro", List.of(), "credits", List.of());
        Map<String, Object> sample = map(map(cat.media, "files"), "sample.mp4");
        return obj("intro", type.equals("tv") ? list(sample, "intro") : List.of(), "credits", list(sample, "credits"));
    }

    // ---- video feed ------------------------------------------------------------------------------------

    private List<Map<String, Object>> trailers() {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> ts = new ArrayList<>(cat.titles);
        ts.sort(Catalog.POPULAR);
        for (Map<String, Object> t : ts)
            for (Object v : list(t, "videos")) {
                List<?> l = (List<?>) v;
                out.add(obj("video_id", l.get(2), "title", str(t, "title") + " — " + l.get(0), "img", "/tmdb/img/t/p/w300/v_" + l.get(2) + ".jpg",
                        "channel", "Трейлеры", "duration", "2:" + (10 + Math.floorMod(String.valueOf(l.get(2)).hashCode(), 50)),
                        "views", (num(t, "votes") * 37 / 1000) + " тыс.", "published", str(t, "date")));
            }
        return out;
    }

    private List<Object> feedVideos(Object category) {
        List<Object> out = new ArrayList<>();
        for (Object v : list(category, "videos")) {
            List<?> l = (List<?>) v;
            out.add(obj("video_id", l.get(0), "title", l.get(1), "img", "/tmdb/img/t/p/w300/v_" + l.get(0) + ".jpg", "channel", l.get(2),
                    "duration", l.get(3), "views", l.get(4), "published", l.get(5)));
        }
        return out;
    }

    /** {@code /lite/youtube/feed}: the data set's categories plus the catalogue's trailers; with search, the matching ones. */
    Map<String, Object> feed(String search) {
        List<Object> cats = new ArrayList<>();
        List<Object> trailers = new ArrayList<>(trailers());
        if (search.isBlank()) {
            cats.add(obj("title", "Трейлеры", "results", trailers.subList(0, Math.min(10, trailers.size()))));
            for (Object c : list(cat.media, "feed")) cats.add(obj("title", str(c, "title"), "results", feedVideos(c)));
            return obj("categories", cats);
        }
        List<Object> found = new ArrayList<>();
        for (Object c : list(cat.media, "feed")) trailers.addAll(feedVideos(c));
        for (Object v : trailers) if (Catalog.wordsIn(search, str(v, "title") + " " + str(v, "channel"))) found.add(v);
        if (!found.isEmpty()) cats.add(obj("title", "Результаты: " + search.trim(), "results", found));
        return obj("categories", cats);
    }

    /** {@code /lite/youtube?videoID=}: a known feed video or trailer resolves to the sample file in two qualities. */
    Map<String, Object> video(String id, String title) {
        Object found = null;
        List<Object> all = new ArrayList<>(trailers());
        for (Object c : list(cat.media, "feed")) all.addAll(feedVideos(c));
        for (Object v : all) if (str(v, "video_id").equals(id)) found = v;
        if (found == null) return obj("data", List.of());
        String u = base() + "/media/sample.mp4?v=" + enc(id);
        Map<String, Object> q = obj("360p", u + "&q=360p", "720p", u + "&q=720p");
        double d = dbl(map(map(cat.media, "files"), "sample.mp4"), "duration");
        return obj("data", List.of(obj("stream", u + "&q=720p", "qualitys", q, "title", title.isEmpty() ? str(found, "title") : title, "duration", d)));
    }

    // ---- IPTV ----------------------------------------------------------------------------------------------

    private Object channel(String id) {
        for (Object c : list(cat.media, "channels")) if (str(c, "id").equals(id)) return c;
        return null;
    }

    /** Programmes of a channel: hour slots, titles taken in turn from its list. */
    private List<Object> programmes(Object c, long from, long to) {
        List<Object> shows = list(c, "shows"), out = new ArrayList<>();
        int ci = list(cat.media, "channels").indexOf(c);
        for (long h = Math.floorDiv(from, HOUR); h * HOUR < to; h++)
            out.add(obj("title", shows.get((int) Math.floorMod(h + ci, shows.size())), "start", h * HOUR, "stop", (h + 1) * HOUR));
        return out;
    }

    private final Set<String> iptvFavorites = new LinkedHashSet<>();

    MockResponse iptv(StandInServer.Req r) {
        long now = System.currentTimeMillis() / 1000;
        switch (r.path) {
            case "/api/iptv/playlists":
                return json(obj("playlists", list(cat.media, "playlists")));
            case "/api/iptv/channels": {
                String pl = r.p("playlist_id").isEmpty() ? str(list(cat.media, "playlists").get(0), "id") : r.p("playlist_id");
                List<Object> all = new ArrayList<>();
                List<Object> chs = list(cat.media, "channels");
                for (int i = 0; i < chs.size(); i++) {
                    Object c = chs.get(i);
                    if (!list(c, "lists").contains(pl)) continue;
                    all.add(obj("id", str(c, "id"), "name", str(c, "name"), "logo", i % 3 == 2 ? "" : base() + "/api/iptv/logo?channel_id=" + str(c, "id"),
                            "group", str(c, "group"), "quality", str(c, "quality"), "tvg_id", str(c, "tvg"), "catchup", obj("days", num(c, "catchup"))));
                }
                int page = (int) Math.max(1, num(r.q, "page")), limit = (int) Math.min(1000, num(r.q, "limit") > 0 ? num(r.q, "limit") : 100);
                return json(obj("channels", all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit)),
                        "total", all.size(), "page", page));
            }
            case "/api/iptv/play": {
                Object c = channel(r.p("channel_id"));
                if (c == null) return error(404, "no such channel");
                String u = base() + "/media/sample.mp4?channel=" + enc(str(c, "id"));
                if (r.p("start").isEmpty()) return json(obj("url", u, "live", true));
                long start = num(r.q, "start"), dur = num(r.q, "duration");
                if (start < now - num(c, "catchup") * 86400 || start >= now || dur <= 0) return error(403, "archive not available");
                return json(obj("url", u + "&start=" + start + "&duration=" + dur, "live", false));
            }
            case "/api/iptv/epg/timeline": {
                Object c = channel(r.p("channel_id"));
                if (c == null) return error(404, "no such channel");
                long days = num(c, "catchup");
                return json(obj("programs", programmes(c, days > 0 ? now - days * 86400 : now - 6 * HOUR, now + 24 * HOUR)));
            }
            case "/api/iptv/epg/now": {
                List<Object> epg = new ArrayList<>();
                for (String id : r.p("channel_ids").split(",")) {
                    Object c = channel(id.trim());
                    for (Object t : list(cat.media, "channels")) if (c == null && str(t, "tvg").equals(id.trim())) c = t; // the app asks by tvg id
                    if (c == null) continue;
                    List<Object> p = programmes(c, now, now + 2 * HOUR);
                    epg.add(obj("channel_id", id.trim(), "now", p.get(0), "next", p.size() > 1 ? p.get(1) : null));
                }
                return json(obj("epg", epg));
            }
            case "/api/iptv/favorites": // POST channel_id, favorite=1|0 stores it; both answer the favourite ids
                if (!r.p("channel_id").isEmpty()) { if (r.p("favorite").equals("1")) iptvFavorites.add(r.p("channel_id")); else iptvFavorites.remove(r.p("channel_id")); }
                return json(obj("ok", true, "favorites", new ArrayList<Object>(iptvFavorites)));
            case "/api/iptv/logo":
                return channel(r.p("channel_id")) == null ? error(404, "no such channel") : bytes("image/png", png("/logo_" + r.p("channel_id")));
            default:
                return error(404, "not found");
        }
    }

    // ---- torrents ----------------------------------------------------------------------------------------------

    static String infoHash(Object torrent) {
        if (!str(torrent, "infohash").isEmpty()) return str(torrent, "infohash"); // a real torrent of data/swarm
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(str(torrent, "title").getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String magnet(Object torrent) { return "magnet:?xt=urn:btih:" + infoHash(torrent) + "&dn=" + enc(str(torrent, "title")); }

    private Object torrent(String link) {
        String l = link.toLowerCase(Locale.ROOT);
        for (Object t : list(cat.media, "torrents")) if (l.contains(infoHash(t))) return t;
        return null;
    }

    /** {@code /api/v1.0/torrents?search=}: torrents whose own or catalogue names hold every word, most seeded first. */
    MockResponse torrentSearch(StandInServer.Req r) {
        if (r.q.containsKey("apikey")) {
            if (!r.p("apikey").equals(str(cat.media, "torrents_apikey"))) return error(401, "bad api key");
        } else if (r.account == null) {
            return error(401, "unauthorized");
        } else if (!r.account.torrents) {
            return error(403, "torrents disabled for this account");
        }
        List<Object> found = new ArrayList<>();
        String query = r.p("search");
        for (Object t : list(cat.media, "torrents")) {
            Map<String, Object> title = cat.titleById(num(t, "tid"));
            String names = str(t, "title") + " " + (title == null ? "" : str(title, "title") + " " + str(title, "orig"));
            if (!query.isBlank() && Catalog.wordsIn(query, names))
                found.add(obj("title", str(t, "title"), "tracker", str(t, "tracker"), "size", num(t, "size"),
                        "sizeName", String.format(Locale.ROOT, "%.1f GB", num(t, "size") / 1e9), "sid", num(t, "sid"), "pir", num(t, "pir"),
                        "magnet", magnet(t), "quality", num(t, "quality"), "voices", list(t, "voices"), "types", list(t, "types"),
                        "relased", num(t, "year"), "createTime", str(t, "created")));
        }
        found.sort((a, b) -> Long.compare(num(b, "sid"), num(a, "sid")));
        return json(found);
    }

    private static boolean isVideo(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String v : VIDEO_EXT) if (v.equals(ext)) return true;
        return false;
    }

    private byte[] content(String path) {
        if (isVideo(path)) return bytesOf("sample.mp4");
        if (path.toLowerCase(Locale.ROOT).endsWith(".srt")) return bytesOf("sample.srt");
        return ("stand-in file " + path + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** {@code /ts/*}: the torrent-stream server. Cookie, stream token or Basic credentials; 403 when torrents are off. */
    MockResponse ts(StandInServer.Req r) {
        StandInServer.Account a = r.account != null ? r.account : server.accountOfToken(r.p("token"));
        String auth = r.raw.getHeader("Authorization");
        boolean basic = auth != null && auth.equals("Basic " + Base64.getEncoder().encodeToString(str(cat.media, "ts_auth").getBytes(StandardCharsets.UTF_8)));
        if (a == null && !basic) return text(401, "Unauthorized");
        if (a != null && !a.torrents && !basic) return text(403, "Forbidden");
        String sub = r.path.substring(3);
        if (sub.equals("/echo")) return text(200, TS_ECHO);
        if (!sub.equals("/playlist") && !sub.startsWith("/stream")) return text(404, "not found");
        Object t = torrent(r.p("link"));
        if (t == null && sub.equals("/playlist")) return text(200, "#EXTM3U\n");
        if (t == null) return text(404, "torrent not found");
        List<Object> files = list(t, "files");
        if (sub.equals("/playlist") || r.q.containsKey("m3u")) {
            StringBuilder m3u = new StringBuilder("#EXTM3U\n");
            for (int i = 0; i < files.size(); i++)
                if (isVideo((String) files.get(i)))
                    m3u.append("#EXTINF:-1,").append(files.get(i)).append('\n').append(base()).append("/ts/stream/").append(enc((String) files.get(i)))
                            .append("?link=").append(infoHash(t)).append("&index=").append(i + 1).append("&play\n");
            return new MockResponse().setHeader("Content-Type", "audio/x-mpegurl; charset=utf-8").setBody(m3u.toString());
        }
        if (r.q.containsKey("stat") && !r.q.containsKey("play")) {
            List<Object> stats = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) stats.add(obj("id", i + 1, "path", files.get(i), "length", content((String) files.get(i)).length));
            long seeds = num(t, "sid");
            return json(obj("title", str(t, "title"), "name", str(t, "title"), "hash", infoHash(t), "stat", 3, "stat_string", "Torrent working",
                    "torrent_size", num(t, "size"), "file_stats", stats, "download_speed", 40000.0 * Math.min(seeds, 50),
                    "active_peers", Math.min(seeds, 25), "total_peers", seeds + num(t, "pir"), "connected_seeders", Math.min(seeds, 20)));
        }
        int index = (int) num(r.q, "index");
        if (index < 1 || index > files.size()) return text(404, "no such file");
        String path = (String) files.get(index - 1);
        return ranged(r, content(path), isVideo(path) ? "video/mp4" : path.endsWith(".srt") ? "application/x-subrip" : "text/plain");
    }

    // ---- releases -------------------------------------------------------------------------------------------------

    private byte[] apk;

    private byte[] apk() {
        if (apk != null) return apk;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry("release.txt"));
                z.write(("stand-in update package, version " + str(map(cat.media, "release"), "versionName") + "\n").getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return apk = out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** {@code /api/v1/releases/latest?product=&channel=}: the data set's release; its two assets are served beside it. */
    MockResponse release(StandInServer.Req r) {
        Map<String, Object> rel = map(cat.media, "release");
        String dl = base() + "/api/v1/releases/download/";
        switch (r.path) {
            case "/api/v1/releases/latest":
                if (r.p("product").isEmpty()) return error(400, "product required");
                return json(obj("product", r.p("product"), "channel", r.p("channel").isEmpty() ? "stable" : r.p("channel"),
                        "tag_name", "v" + str(rel, "versionName"), "name", str(rel, "versionName"), "body", str(rel, "notes"),
                        "assets", List.of(obj("name", "androidtv.json", "browser_download_url", dl + "androidtv.json"),
                                obj("name", "ALPAC-androidtv.apk", "browser_download_url", dl + "ALPAC-androidtv.apk", "size", apk().length))));
            case "/api/v1/releases/download/androidtv.json":
                return json(rel);
            case "/api/v1/releases/download/ALPAC-androidtv.apk":
                return ranged(r, apk(), "application/vnd.android.package-archive");
            default:
                return error(404, "not found");
        }
    }

    // ---- speed test ----------------------------------------------------------------------------------

    /**
     * {@code /speedtest/payload[?node=ip]}: the test payload, the data set's payload file repeated to its size; a
     * node the data set marks down answers 503. {@code /speedtest/nodes?pinned=&disabled=}: the nodes with the
     * address of each one's payload, the main server, and the node the server picks for the user: the pinned one
     * when it is up, else the first node up and not disabled besides the main server (which stands by).
     */
    MockResponse speedtest(StandInServer.Req r) {
        Map<String, Object> st = map(cat.media, "speedtest");
        List<Object> nodes = list(st, "nodes");
        if (r.path.equals("/speedtest/nodes")) {
            Set<String> disabled = new LinkedHashSet<>(List.of(r.p("disabled").split(",")));
            List<Object> out = new ArrayList<>();
            String selected = "";
            for (Object n : nodes) {
                String ip = str(n, "ip");
                out.add(obj("ip", ip, "name", str(n, "name"), "url", base() + "/speedtest/payload?node=" + enc(ip)));
                boolean up = !Boolean.TRUE.equals(((Map<?, ?>) n).get("down"));
                if (up && ip.equals(r.p("pinned"))) selected = ip;
                else if (up && selected.isEmpty() && !disabled.contains(ip) && !ip.equals(str(st, "main"))) selected = ip;
            }
            return json(obj("main", str(st, "main"), "selected", selected, "nodes", out));
        }
        if (!r.path.equals("/speedtest/payload")) return error(404, "not found");
        if (!r.p("node").isEmpty()) {
            Object node = nodes.stream().filter(n -> str(n, "ip").equals(r.p("node"))).findFirst().orElse(null);
            if (node == null) return error(404, "no such node");
            if (Boolean.TRUE.equals(((Map<?, ?>) node).get("down"))) return text(503, "node down");
        }
        byte[] src = bytesOf(str(st, "payload"));
        byte[] out = new byte[(int) num(st, "bytes")];
        for (int i = 0; i < out.length; i += src.length) System.arraycopy(src, 0, out, i, Math.min(src.length, out.length - i));
        return bytes("application/octet-stream", out);
    }
}

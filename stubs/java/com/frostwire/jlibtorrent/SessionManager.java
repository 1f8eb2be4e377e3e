// Stand-in for jlibtorrent's SessionManager (the real jar's engine needs a native library that is not served):
// a session whose "swarm" is a local folder of .torrent files and their payloads (system property
// jlibtorrent.swarm, else the stand-in server's data set folder swarm/). fetchMagnet answers the metadata of a
// torrent the folder holds; download() takes the pieces from the folder (see TorrentHandle).
package com.frostwire.jlibtorrent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {
    private final Map<Sha1Hash, TorrentHandle> torrents = new ConcurrentHashMap<>();
    private volatile boolean running;

    public SessionManager() {
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        for (TorrentHandle th : torrents.values()) {
            th.remove();
        }
        torrents.clear();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * The .torrent bytes of the magnet's torrent, when a torrent of the swarm folder has its info-hash; null
     * when no one has it (or the session is not started).
     */
    public byte[] fetchMagnet(String uri, int timeout) {
        Sha1Hash wanted = magnetHash(uri);
        File swarm = swarmDir();
        if (!running || wanted == null || swarm == null) {
            return null;
        }
        File[] files = swarm.listFiles((dir, name) -> name.endsWith(".torrent"));
        if (files == null) {
            return null;
        }
        for (File f : files) {
            try {
                TorrentInfo ti = new TorrentInfo(f);
                if (ti.infoHash().equals(wanted)) {
                    return ti.bencode();
                }
            } catch (RuntimeException e) {
                // not a readable torrent: no answer from it
            }
        }
        return null;
    }

    public TorrentHandle find(Sha1Hash infoHash) {
        return torrents.get(infoHash);
    }

    /** Adds the torrent (once per info-hash), saving into saveDir; resumeFile and peers are not used. */
    public void download(TorrentInfo ti, File saveDir, File resumeFile, Priority[] priorities, List<?> peers) {
        if (!running) {
            throw new IllegalStateException("session not started");
        }
        File swarm = swarmDir();
        torrents.computeIfAbsent(ti.infoHash(), h -> new TorrentHandle(ti, saveDir, swarm == null ? saveDir : swarm, priorities));
    }

    public void remove(TorrentHandle th) {
        torrents.remove(th.infoHash());
        th.remove();
    }

    /** The info-hash of a magnet link (xt=urn:btih: 40 hex digits or 32 base32 characters), or null. */
    static Sha1Hash magnetHash(String uri) {
        int at = uri.toLowerCase(Locale.ROOT).indexOf("urn:btih:");
        if (at < 0) {
            return null;
        }
        String rest = uri.substring(at + 9);
        int end = rest.indexOf('&');
        String hash = end < 0 ? rest : rest.substring(0, end);
        try {
            if (hash.length() == 40) {
                return new Sha1Hash(hash);
            }
            if (hash.length() == 32) {
                return new Sha1Hash(base32(hash.toUpperCase(Locale.ROOT)));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    private static byte[] base32(String s) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        byte[] out = new byte[20];
        long buffer = 0;
        int bits = 0;
        int n = 0;
        for (char c : s.toCharArray()) {
            int v = alphabet.indexOf(c);
            if (v < 0) {
                throw new IllegalArgumentException("bad base32");
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                out[n++] = (byte) (buffer >> (bits - 8));
                bits -= 8;
            }
        }
        return out;
    }

    /** The swarm folder: -Djlibtorrent.swarm, else swarm/ in the stand-in server's data set folder. */
    static File swarmDir() {
        String prop = System.getProperty("jlibtorrent.swarm");
        if (prop != null) {
            return new File(prop);
        }
        String data = System.getProperty("standin.data");
        if (data != null) {
            return new File(data, "swarm");
        }
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/backend/data/swarm");
            if (Files.isDirectory(d)) {
                return d.toFile();
            }
        }
        return null;
    }
}

// Stand-in for jlibtorrent's TorrentInfo (the real jar's engine needs a native library that is not served):
// reads real torrent metadata (bencode): name, piece length, piece hashes, the files; the info-hash is the
// SHA-1 of the bencoded info dictionary.
package com.frostwire.jlibtorrent;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TorrentInfo {
    private final byte[] bytes;
    private final Sha1Hash infoHash;
    private final String name;
    private final int pieceLength;
    private final byte[] pieceHashes;
    private final FileStorage files;

    public TorrentInfo(File file) {
        this(readAll(file));
    }

    public TorrentInfo(byte[] data) {
        this.bytes = data.clone();
        Bencode decoder = new Bencode(bytes);
        Object root = decoder.next();
        if (!(root instanceof Map) || !(((Map<?, ?>) root).get("info") instanceof Map)) {
            throw new IllegalArgumentException("not a torrent: no info dictionary");
        }
        Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) root).get("info");
        this.infoHash = new Sha1Hash(sha1(Arrays.copyOfRange(bytes, decoder.infoStart, decoder.infoEnd)));
        this.name = text(info.get("name"));
        this.pieceLength = ((Long) info.get("piece length")).intValue();
        this.pieceHashes = (byte[]) info.get("pieces");
        List<String> paths = new ArrayList<>();
        List<Long> sizes = new ArrayList<>();
        if (info.get("files") instanceof List) {
            // Several files: each path is a list of names under the torrent's folder (its name).
            for (Object f : (List<?>) info.get("files")) {
                Map<?, ?> entry = (Map<?, ?>) f;
                StringBuilder path = new StringBuilder(name);
                for (Object part : (List<?>) entry.get("path")) {
                    path.append('/').append(text(part));
                }
                paths.add(path.toString());
                sizes.add((Long) entry.get("length"));
            }
        } else {
            paths.add(name);
            sizes.add((Long) info.get("length"));
        }
        long[] sizeArray = new long[sizes.size()];
        for (int i = 0; i < sizeArray.length; i++) {
            sizeArray[i] = sizes.get(i);
        }
        this.files = new FileStorage(paths, sizeArray, pieceLength, pieceHashes.length / 20);
    }

    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] sha1(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Object value) {
        return new String((byte[]) value, StandardCharsets.UTF_8);
    }

    public FileStorage files() {
        return files;
    }

    public Sha1Hash infoHash() {
        return infoHash;
    }

    public String name() {
        return name;
    }

    public int numPieces() {
        return pieceHashes.length / 20;
    }

    public int numFiles() {
        return files.numFiles();
    }

    public int pieceLength() {
        return pieceLength;
    }

    /** The piece's size: the piece length, or less for the last piece. */
    public int pieceSize(int index) {
        long rest = files.totalSize() - (long) index * pieceLength;
        return (int) Math.min(pieceLength, rest);
    }

    /** The SHA-1 the metadata gives for the piece. */
    byte[] pieceHash(int index) {
        return Arrays.copyOfRange(pieceHashes, index * 20, index * 20 + 20);
    }

    /** The .torrent file's bytes. */
    public byte[] bencode() {
        return bytes.clone();
    }

    /** A bencode reader that remembers where the top-level info dictionary's bytes are. */
    private static final class Bencode {
        private final byte[] b;
        private int pos;
        private int depth;
        int infoStart = -1;
        int infoEnd = -1;

        Bencode(byte[] b) {
            this.b = b;
        }

        Object next() {
            byte c = b[pos];
            if (c == 'i') {
                int end = indexOf('e', pos);
                long value = Long.parseLong(new String(b, pos + 1, end - pos - 1, StandardCharsets.US_ASCII));
                pos = end + 1;
                return value;
            }
            if (c == 'l') {
                pos++;
                depth++;
                List<Object> list = new ArrayList<>();
                while (b[pos] != 'e') {
                    list.add(next());
                }
                pos++;
                depth--;
                return list;
            }
            if (c == 'd') {
                pos++;
                depth++;
                Map<String, Object> map = new LinkedHashMap<>();
                while (b[pos] != 'e') {
                    String key = new String((byte[]) next(), StandardCharsets.UTF_8);
                    boolean info = depth == 1 && key.equals("info");
                    int start = pos;
                    map.put(key, next());
                    if (info) {
                        infoStart = start;
                        infoEnd = pos;
                    }
                }
                pos++;
                depth--;
                return map;
            }
            if (c >= '0' && c <= '9') {
                int colon = indexOf(':', pos);
                int length = Integer.parseInt(new String(b, pos, colon - pos, StandardCharsets.US_ASCII));
                byte[] value = Arrays.copyOfRange(b, colon + 1, colon + 1 + length);
                pos = colon + 1 + length;
                return value;
            }
            throw new IllegalArgumentException("bad bencode at " + pos);
        }

        private int indexOf(char c, int from) {
            for (int i = from; i < b.length; i++) {
                if (b[i] == c) {
                    return i;
                }
            }
            throw new IllegalArgumentException("bad bencode: no '" + c + "' after " + from);
        }
    }
}

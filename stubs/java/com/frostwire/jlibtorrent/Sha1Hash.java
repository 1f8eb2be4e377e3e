// Stand-in for jlibtorrent's Sha1Hash (the real jar's engine needs a native library that is not served):
// a 20-byte SHA-1 value such as a torrent's info-hash; toString() and toHex() give it in lower-case hex.
package com.frostwire.jlibtorrent;

import java.util.Arrays;

public final class Sha1Hash implements Comparable<Sha1Hash> {
    private final byte[] bytes;

    public Sha1Hash(byte[] bytes) {
        if (bytes.length != 20) {
            throw new IllegalArgumentException("a SHA-1 hash has 20 bytes");
        }
        this.bytes = bytes.clone();
    }

    /** From 40 hex digits. */
    public Sha1Hash(String hex) {
        this(parseHex(hex));
    }

    private static byte[] parseHex(String hex) {
        if (hex.length() != 40) {
            throw new IllegalArgumentException("a SHA-1 hash has 40 hex digits");
        }
        byte[] b = new byte[20];
        for (int i = 0; i < 20; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHex() {
        StringBuilder s = new StringBuilder(40);
        for (byte x : bytes) {
            s.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        }
        return s.toString();
    }

    @Override
    public String toString() {
        return toHex();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Sha1Hash && Arrays.equals(bytes, ((Sha1Hash) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public int compareTo(Sha1Hash o) {
        return Arrays.compareUnsigned(bytes, o.bytes);
    }
}

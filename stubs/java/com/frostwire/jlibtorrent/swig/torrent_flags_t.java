// Stand-in for jlibtorrent's swig.torrent_flags_t (the real jar's engine needs a native library that is not
// served): a set of torrent flags as bits.
package com.frostwire.jlibtorrent.swig;

public class torrent_flags_t {
    private final long bits;

    public torrent_flags_t() {
        this(0);
    }

    public torrent_flags_t(long bits) {
        this.bits = bits;
    }

    public torrent_flags_t or_(torrent_flags_t other) {
        return new torrent_flags_t(bits | other.bits);
    }

    public torrent_flags_t and_(torrent_flags_t other) {
        return new torrent_flags_t(bits & other.bits);
    }

    public boolean non_zero() {
        return bits != 0;
    }

    public long to_int() {
        return bits;
    }
}

// Stand-in for jlibtorrent's TorrentFlags (the real jar's engine needs a native library that is not served):
// the torrent flag the app sets (libtorrent's sequential_download bit).
package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.swig.torrent_flags_t;

public final class TorrentFlags {
    public static final torrent_flags_t SEQUENTIAL_DOWNLOAD = new torrent_flags_t(1L << 9);

    private TorrentFlags() {
    }
}

/*
 * Value object for one file in a torrent, holding its numeric id, path and length. Equality covers
 * all three fields, and a helper reduces the path through two p8 calls, one for each separator.
 */
package app.ui;

public final class TorrentFile {

    public final int id;

    public final String path;

    public final long length;

    public TorrentFile(String str, int i, long j) {
        this.id = i;
        this.path = str;
        this.length = j;
    }

    public final String normalizedPath() {
        String path = this.path;
        // The '/' pass runs first and its result feeds the '\\' pass, each given the current
        // string as its last argument.
        String name = p8.i_2.w0(path, '/', path);
        return p8.i_2.w0(name, '\\', name);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TorrentFile)) {
            return false;
        }
        TorrentFile torrentFile = (TorrentFile) obj;
        return this.id == torrentFile.id && k8.Intrinsics.areEqual(this.path, torrentFile.path) && this.length == torrentFile.length;
    }

    @Override
    public final int hashCode() {
        int i = this.id * 31;
        int c = android.support.v4.media.session.a_2.c(this.path, i, 31);
        long j = this.length;
        // The length is folded into an int by xoring its high and low halves, the same scheme
        // Long.hashCode uses.
        return ((int) (j ^ (j >>> 32))) + c;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TorrentFile(id=");
        sb.append(this.id);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", length=");
        return android.support.v4.media.session.a_2.k(sb, this.length, ")");
    }
}

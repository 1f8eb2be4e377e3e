/*
 * Value holder for a file ready to fetch, with its url, name and size, and with equality, hash and
 * a text form over all three.
 */
package app.ui;

public final class PreparedFile {

    public final String url;

    public final String fileName;

    public final long fileSize;

    public PreparedFile(String url, String fileName, long fileSize) {
        k8.h_2.e(url, "url");
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreparedFile)) {
            return false;
        }
        PreparedFile other = (PreparedFile) obj;
        if (!k8.h_2.a(this.url, other.url)) {
            return false;
        }
        if (k8.h_2.a(this.fileName, other.fileName)) {
            return this.fileSize == other.fileSize;
        }
        return false;
    }

    public final int hashCode() {
        // The size is folded in as Long.hashCode does, by xoring its high and low 32 bits; a size
        // of 5 adds 5.
        int result = android.support.v4.media.session.a_2.c(this.fileName, this.url.hashCode() * 31, 31);
        long size = this.fileSize;
        return result + ((int) (size ^ (size >>> 32)));
    }

    public final String toString() {
        // The text form is labelled Prepared rather than with the class name.
        return android.support.v4.media.session.a_2.k(android.support.v4.media.session.a_2.m("Prepared(url=", this.url,
                ", fileName=", this.fileName, ", fileSize="), this.fileSize, ")");
    }
}

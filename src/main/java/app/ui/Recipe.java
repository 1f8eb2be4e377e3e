/*
 * Value holder for one file inside a torrent: the magnet link, the file's numeric id and name, and
 * the torrent title, all four compared and hashed.
 */
package app.ui;

import android.support.v4.media.session.a_2;

import k8.h_2;

public final class Recipe {
    public final String fileName;
    public final int fileId;
    public final String torrentTitle;
    public final String magnet;

    /**
     * The argument order differs from both the field order and toString, which lists magnet first;
     * callers pass fileId first.
     */
    public Recipe(int fileId, String magnet, String fileName, String torrentTitle) {
        this.magnet = magnet;
        this.fileId = fileId;
        this.fileName = fileName;
        this.torrentTitle = torrentTitle;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Recipe)) {
            return false;
        }
        Recipe recipe = (Recipe) obj;
        return h_2.a(this.magnet, recipe.magnet) && this.fileId == recipe.fileId && h_2.a(this.fileName, recipe.fileName) && h_2.a(this.torrentTitle, recipe.torrentTitle);
    }

    @Override
    public final int hashCode() {
        // magnet and torrentTitle are dereferenced directly, so hashing throws if either is null.
        return this.torrentTitle.hashCode() + a_2.c(this.fileName, ((this.magnet.hashCode() * 31) + this.fileId) * 31, 31);
    }

    @Override
    public final String toString() {
        return "Recipe(magnet=" + this.magnet + ", fileId=" + this.fileId + ", fileName=" + this.fileName + ", torrentTitle=" + this.torrentTitle + ")";
    }
}

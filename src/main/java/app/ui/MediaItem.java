/*
 * Holds one entry with id, kind, tmdbId, media type, title, text, poster, creation time and a read
 * flag, compared and hashed by value across all nine fields.
 */
package app.ui;

public final class MediaItem {
    public final String id;
    public final String kind;
    public final int tmdbId;
    public final String mediaType;
    public final String title;
    public final String text;
    public final String poster;
    public final String createdAt;
    public final boolean read;

    /**
     * Stores arguments unchanged; hashCode calls id.hashCode() directly, so a null id makes
     * hashing throw, while poster may be null.
     */
    public MediaItem(String id, String kind, int tmdbId, String mediaType, String title, String text, String poster, String createdAt, boolean read) {
        this.id = id;
        this.kind = kind;
        this.tmdbId = tmdbId;
        this.mediaType = mediaType;
        this.title = title;
        this.text = text;
        this.poster = poster;
        this.createdAt = createdAt;
        this.read = read;
    }

    /**
     * Any single differing field, including read, makes two entries unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaItem)) {
            return false;
        }
        MediaItem mediaItem = (MediaItem) obj;
        if (!k8.h_2.a(this.id, mediaItem.id) || !k8.h_2.a(this.kind, mediaItem.kind) || this.tmdbId != mediaItem.tmdbId || !k8.h_2.a(this.mediaType, mediaItem.mediaType) || !k8.h_2.a(this.title, mediaItem.title) || !k8.h_2.a(this.text, mediaItem.text) || !k8.h_2.a(this.poster, mediaItem.poster) || !k8.h_2.a(this.createdAt, mediaItem.createdAt) || this.read != mediaItem.read) {
            return false;
        }
        return true;
    }

    /**
     * Folds fields in declaration order with multiplier 31; a null poster adds 0, and read adds
     * 1231 for true or 1237 for false, the values Boolean.hashCode uses.
     */
    @Override
    public final int hashCode() {
        int result = (android.support.v4.media.session.a_2.c(this.text, android.support.v4.media.session.a_2.c(this.title, android.support.v4.media.session.a_2.c(this.mediaType, (android.support.v4.media.session.a_2.c(this.kind, this.id.hashCode() * 31, 31) + this.tmdbId) * 31, 31), 31), 31) + (this.poster == null ? 0 : this.poster.hashCode())) * 31;
        return android.support.v4.media.session.a_2.c(this.createdAt, result, 31) + (this.read ? 1231 : 1237);
    }

    /**
     * The text starts with Item( rather than the class name, for example Item(id=7, kind=...,
     * read=false).
     */
    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.session.a_2.m("Item(id=", this.id, ", kind=", this.kind, ", tmdbId=");
        builder.append(this.tmdbId);
        builder.append(", mediaType=");
        builder.append(this.mediaType);
        builder.append(", title=");
        android.support.v4.media.session.a_2.u(builder, this.title, ", text=", this.text, ", poster=");
        android.support.v4.media.session.a_2.u(builder, this.poster, ", createdAt=", this.createdAt, ", read=");
        return builder.append(this.read).append(")").toString();
    }
}

/*
 * Value holder for one review: author, content, date and sentiment text. Equality, hashing and the
 * string form each use all four fields.
 */
package app.ui;

public final class Review {
    public final String author;
    public final String content;
    public final String date;
    public final String sentiment;

    public Review(String author, String content, String date, String sentiment) {
        this.author = author;
        this.content = content;
        this.date = date;
        this.sentiment = sentiment;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Review)) {
            return false;
        }
        Review r = (Review) other;
        // Fields are compared in declaration order with areEqual, and the first mismatch returns
        // false.
        if (!k8.Intrinsics.areEqual(this.author, r.author)) {
            return false;
        }
        if (!k8.Intrinsics.areEqual(this.content, r.content)) {
            return false;
        }
        if (!k8.Intrinsics.areEqual(this.date, r.date)) {
            return false;
        }
        if (!k8.Intrinsics.areEqual(this.sentiment, r.sentiment)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the four field hashes with the multiplier 31, in the same field order as
        // equals, so equal reviews get equal codes.
        int code = this.author.hashCode();
        code = (31 * code) + this.content.hashCode();
        code = (31 * code) + this.date.hashCode();
        code = (31 * code) + this.sentiment.hashCode();
        return code;
    }

    @Override
    public final String toString() {
        // Lists all four fields by name in a fixed format, e.g. Review(author=A, content=B,
        // date=C, sentiment=D).
        return "Review(author=" + this.author + ", content=" + this.content + ", date=" + this.date + ", sentiment=" + this.sentiment + ")";
    }
}

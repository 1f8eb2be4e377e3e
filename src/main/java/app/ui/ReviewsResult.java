/*
 * Value holder for one reviews lookup: the list of reviews, the name of their source and an
 * optional rating, with equals, hashCode and toString built from all three fields.
 */
package app.ui;

import java.util.ArrayList;

public final class ReviewsResult {
    public final ArrayList<Review> items;
    public final RuRating rating;
    public final String source;

    /**
     * The arguments come in the order list, source, rating, which differs from the field order.
     */
    public ReviewsResult(ArrayList arrayList, String str, RuRating ruRating) {
        this.items = arrayList;
        this.source = str;
        this.rating = ruRating;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ReviewsResult) {
                ReviewsResult reviewsResult = (ReviewsResult) obj;
                // items and source are dereferenced directly, so comparing needs both non-null;
                // rating may be null and is checked through k8.h_2.a.
                if (this.items.equals(reviewsResult.items) && this.source.equals(reviewsResult.source) && k8.h_2.a(this.rating, reviewsResult.rating)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = android.support.v4.media.session.a_2.c(this.source, this.items.hashCode() * 31, 31);
        RuRating ruRating = this.rating;
        // A null rating adds 0, so results that differ only by a null or present rating can still
        // hash the same.
        return hash + (ruRating == null ? 0 : ruRating.hashCode());
    }

    @Override
    public final String toString() {
        return "ReviewsResult(items=" + this.items + ", source=" + this.source + ", rating=" + this.rating + ")";
    }
}

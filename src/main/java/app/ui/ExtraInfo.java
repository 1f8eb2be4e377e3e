/*
 * Immutable bundle of secondary details about one title, mixing lists, strings and numbers.
 * equals, hashCode and toString each walk every field in declaration order. trailerKey, tagline,
 * country and ageRating are handled as possibly null, while the lists and crewHeading are used as
 * if always present.
 */
package app.ui;

import java.util.List;
import java.util.Objects;

public final class ExtraInfo {
    public final List<String> cast;
    public final String trailerKey;
    public final List<Title> similar;
    public final List<String> genres;
    public final int runtime;
    public final String tagline;
    public final String country;
    public final List<CastMember> castItems;
    public final List<CastMember> crewItems;
    public final String crewHeading;
    public final long budget;
    public final long revenue;
    public final String ageRating;
    public final List<Studio> studios;

    /**
     * The lists arrive as raw List and are stored as given, without copying, so later changes to
     * them by the caller alter equality and hashing.
     */
    public ExtraInfo(List cast, String trailerKey, List similar, List genres, int runtime, String tagline,
            String country, List castItems, List crewItems, String crewHeading, long budget, long revenue,
            String ageRating, List studios) {
        this.cast = cast;
        this.trailerKey = trailerKey;
        this.similar = similar;
        this.genres = genres;
        this.runtime = runtime;
        this.tagline = tagline;
        this.country = country;
        this.castItems = castItems;
        this.crewItems = crewItems;
        this.crewHeading = crewHeading;
        this.budget = budget;
        this.revenue = revenue;
        this.ageRating = ageRating;
        this.studios = studios;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExtraInfo) {
                ExtraInfo info = (ExtraInfo) other;
                // The && chain stops at the first differing field; calling equals on cast,
                // similar, genres, castItems, crewItems, crewHeading and studios needs them
                // non-null on this side.
                if (cast.equals(info.cast) && Objects.equals(trailerKey, info.trailerKey)
                        && similar.equals(info.similar) && genres.equals(info.genres) && runtime == info.runtime
                        && Objects.equals(tagline, info.tagline) && Objects.equals(country, info.country)
                        && castItems.equals(info.castItems) && crewItems.equals(info.crewItems)
                        && crewHeading.equals(info.crewHeading) && budget == info.budget && revenue == info.revenue
                        && Objects.equals(ageRating, info.ageRating) && studios.equals(info.studios)) {
                    return true;
                }
            }
            // Reached both for an argument that is not an ExtraInfo, null included, and for an
            // ExtraInfo with any differing field.
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = cast.hashCode() * 31;
        // A null string adds 0 here, as do tagline, country and ageRating below, matching the
        // null-tolerant Objects.equals checks.
        result = (result + (trailerKey == null ? 0 : trailerKey.hashCode())) * 31;
        result = (similar.hashCode() + result) * 31;
        result = ((genres.hashCode() + result) * 31 + runtime) * 31;
        result = (result + (tagline == null ? 0 : tagline.hashCode())) * 31;
        result = (result + (country == null ? 0 : country.hashCode())) * 31;
        result = (castItems.hashCode() + result) * 31;
        result = (crewItems.hashCode() + result) * 31;
        result = (crewHeading.hashCode() + result) * 31;
        // Each long is folded to an int by XOR-ing its high 32 bits into its low 32, the same
        // result as Long.hashCode; a budget of 4294967296 (1 shifted left 32) folds to 1.
        result = (((result + (int) (budget ^ budget >>> 32)) * 31 + (int) (revenue ^ revenue >>> 32)) * 31
                + (ageRating != null ? ageRating.hashCode() : 0)) * 31;
        return studios.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "Extra(cast=" + cast + ", trailerKey=" + trailerKey + ", similar=" + similar + ", genres=" + genres
                + ", runtime=" + runtime + ", tagline=" + tagline + ", country=" + country + ", castItems="
                + castItems + ", crewItems=" + crewItems + ", crewHeading=" + crewHeading + ", budget=" + budget
                + ", revenue=" + revenue + ", ageRating=" + ageRating + ", studios=" + studios + ")";
    }
}

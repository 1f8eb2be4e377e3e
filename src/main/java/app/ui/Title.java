/*
 * Immutable record of one catalog title, from its numeric id and type to poster, backdrop, rating,
 * description, progress and resume text, with value equality over all thirteen fields. The full
 * constructor rejects a null type, title or genre list; the second constructor fills progress,
 * genre ids, original title and resume label from a bit mask before delegating. ActionCallback and
 * CatalogCallback read id and type to open DetailsActivity.
 */
package app.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Title {

    public final int id;

    @NotNull
    public final String type;

    @NotNull
    public final String title;

    @Nullable
    public final String year;

    @Nullable
    public final String poster;

    @Nullable
    public final String backdrop;

    /**
     * rating and progress are boxed Doubles compared with Double.equals, so NaN equals NaN while
     * 0.0 and -0.0 differ.
     */
    @Nullable
    public final Double rating;

    @Nullable
    public final String overview;

    @Nullable
    public final String imdb;

    @Nullable
    public final Double progress;

    /**
     * Never null after construction: either checked by the full constructor or supplied as
     * x7.r_2.h through the mask.
     */
    @NotNull
    public final List genreIds;

    @Nullable
    public final String originalTitle;

    @Nullable
    public final String resumeLabel;

    /**
     * Fields are stored as given; nullable ones may stay null, and equals and hashCode handle
     * that.
     */
    public Title(
        int id,
        @NotNull String type,
        @NotNull String title,
        @Nullable String year,
        @Nullable String poster,
        @Nullable String backdrop,
        @Nullable Double rating,
        @Nullable String overview,
        @Nullable String imdb,
        @Nullable Double progress,
        @NotNull List genreIds,
        @Nullable String originalTitle,
        @Nullable String resumeLabel
    ) {
        // Only these three parameters are checked; a null here fails at once instead of later, for
        // example when hashCode reads type.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(genreIds, "genreIds");
        this.id = id;
        this.type = type;
        this.title = title;
        this.year = year;
        this.poster = poster;
        this.backdrop = backdrop;
        this.rating = rating;
        this.overview = overview;
        this.imdb = imdb;
        this.progress = progress;
        this.genreIds = genreIds;
        this.originalTitle = originalTitle;
        this.resumeLabel = resumeLabel;
    }

    /** The backdrop image, under the name the screensaver reads. */
    @Nullable
    public String getBackdropPath() {
        return backdrop;
    }

    /**
     * Constructor with a defaults mask: each set bit (0x200 and up) replaces the matching
     * trailing argument with its default (null, or an empty list for the genre ids).
     */
    public Title(
        int id,
        String type,
        String title,
        String year,
        String poster,
        String backdrop,
        Double rating,
        String overview,
        String imdb,
        Double progress,
        List genreIds,
        String originalTitle,
        String resumeLabel,
        int defaults
    ) {
        // Bit 0x200 matches progress, the tenth argument, and each next bit the next argument.
        // Example: defaults 0x1A00 clears progress, originalTitle and resumeLabel but keeps the
        // given genre ids, which must then be non-null. Bits below 0x200 change nothing, so the
        // first nine arguments are always passed on as given.
        this(id, type, title, year, poster, backdrop, rating, overview, imdb,
            (defaults & 0x200) != 0 ? null : progress,
            (defaults & 0x400) != 0 ? x7.r_2.h : genreIds,
            (defaults & 0x800) != 0 ? null : originalTitle,
            (defaults & 0x1000) != 0 ? null : resumeLabel);
    }

    /**
     * Reference equality short-circuits; otherwise fields are checked in declaration order and the
     * first mismatch returns false, with nullable ones compared through Intrinsics.areEqual, which
     * treats two nulls as equal.
     */
    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof Title) {
                Title other = (Title) o;
                if (this.id != other.id) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.type, other.type)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.title, other.title)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.year, other.year)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.poster, other.poster)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.backdrop, other.backdrop)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.rating, other.rating)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.overview, other.overview)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.imdb, other.imdb)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.progress, other.progress)) {
                    return false;
                }

                // genreIds compare by List.equals: the same elements in the same order.
                if (!Intrinsics.areEqual(this.genreIds, other.genreIds)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.originalTitle, other.originalTitle)) {
                    return false;
                }

                if (!Intrinsics.areEqual(this.resumeLabel, other.resumeLabel)) {
                    return false;
                }

            } else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Each nullable field adds 0 when null, and every field of equals is folded in, so equal
        // titles always hash alike. The first two steps for id 5 and type hash 10 give
        // (5*31+10)*31 = 5115.
        int result = this.id * 31;
        result = (result + this.type.hashCode()) * 31;
        result = (result + this.title.hashCode()) * 31;
        result = (result + (this.year == null ? 0 : this.year.hashCode())) * 31;
        result = (result + (this.poster == null ? 0 : this.poster.hashCode())) * 31;
        result = (result + (this.backdrop == null ? 0 : this.backdrop.hashCode())) * 31;
        result = (result + (this.rating == null ? 0 : this.rating.hashCode())) * 31;
        result = (result + (this.overview == null ? 0 : this.overview.hashCode())) * 31;
        result = (result + (this.imdb == null ? 0 : this.imdb.hashCode())) * 31;
        result = (result + (this.progress == null ? 0 : this.progress.hashCode())) * 31;
        result = (result + this.genreIds.hashCode()) * 31;
        result = (result + (this.originalTitle == null ? 0 : this.originalTitle.hashCode())) * 31;
        return result + (this.resumeLabel == null ? 0 : this.resumeLabel.hashCode());
    }

    @NotNull
    public String toString() {
        // Prints every field including null ones, which StringBuilder writes as the text null.
        StringBuilder builder = new StringBuilder("Title(id=");
        builder.append(this.id);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", title=");
        builder.append(this.title);
        builder.append(", year=");
        builder.append(this.year);
        builder.append(", poster=");
        builder.append(this.poster);
        builder.append(", backdrop=");
        builder.append(this.backdrop);
        builder.append(", rating=");
        builder.append(this.rating);
        builder.append(", overview=");
        builder.append(this.overview);
        builder.append(", imdb=");
        builder.append(this.imdb);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(", genreIds=");
        builder.append(this.genreIds);
        builder.append(", originalTitle=");
        builder.append(this.originalTitle);
        builder.append(", resumeLabel=");
        builder.append(this.resumeLabel);
        builder.append(")");
        return builder.toString();
    }
}

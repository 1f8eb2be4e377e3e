package w7;

/** One entry of the catalog's genre filter: its label and the genre id for movies and for series (0: no filter). */
public final class SectionItem {
    public final String title;
    public final int movieGenreId;
    public final int tvGenreId;

    public SectionItem(String title, int movieGenreId, int tvGenreId) {
        this.title = title;
        this.movieGenreId = movieGenreId;
        this.tvGenreId = tvGenreId;
    }
}

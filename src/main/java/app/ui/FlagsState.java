package app.ui;

/**
 * Mutable holder with no constructor. Fields start at 0 and false. isHdr10p is an int, not a
 * boolean.
 */
public final class FlagsState {
    public int isHdr10p;
    public boolean hasAudio;
    public boolean hasSubtitles;
}

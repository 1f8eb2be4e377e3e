/*
 * Holds an index, a duration and a PositionDetails. Its static keys are the numbers 0, 1, 4 and 5
 * written in base 36; the strings for 2 and 3 are built and discarded.
 */
package app.session;

public final class PositionInfo {
    public static final String FIELD_INDEX;
    public static final String FIELD_DURATION_MS;
    public static final String FIELD_POSITION;
    public static final String FIELD_EXTRA;

    static {
        int a = p0.z_2.a;
        FIELD_INDEX = Integer.toString(0, 36);
        FIELD_DURATION_MS = Integer.toString(1, 36);
        Integer.toString(2, 36);
        Integer.toString(3, 36);
        FIELD_POSITION = Integer.toString(4, 36);
        FIELD_EXTRA = Integer.toString(5, 36);
    }

    public final int index;
    public final long durationMs;
    public final PositionDetails info;

    public PositionInfo(int a, long b, PositionDetails c) {
        this.index = a;
        this.durationMs = b;
        this.info = c;
    }
}

package unnamed;

/** Whether animations run (ThemeUtils' motion flag). */
public final class Motion {
    private Motion() {
    }

    public static boolean enabled() {
        return ThemeUtils.animationsEnabled();
    }
}

// Stand-in under the other version's name unnamed.TextFormatter: Kotlin's string concatenation.
package unnamed;

public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(String first, String second) {
        return first + second;
    }
}

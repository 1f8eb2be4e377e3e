// Stand-in under the shrunk name p8.g_2: kotlin.text.Regex (a final class, so held inside); a = find(input, 0),
// giving the app's p8.e_2 match (Regex.replace is inlined in the app and reads the match's matcher).
package p8;

import java.util.regex.Matcher;

import kotlin.text.Regex;

public final class g_2 {
    public final Regex regex;

    public g_2(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** the two-argument shape one caller uses; the int (R8's class-merge selector) is 0 there and picks the plain Regex */
    public g_2(String pattern, int kind) {
        this(pattern);
    }

    /** find(input, 0) */
    public e_2 a(CharSequence input) {
        Matcher matcher = regex.toPattern().matcher(input);
        return matcher.find(0) ? new e_2(matcher, input) : null;
    }

    @Override
    public String toString() {
        return regex.toString();
    }
}

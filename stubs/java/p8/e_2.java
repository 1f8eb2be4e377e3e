// Stand-in under the shrunk name p8.e_2: kotlin.text.MatcherMatchResult (private to the library; the app's
// inlined Regex.replace reads its matcher as the field a): a = groupValues, b = next.
package p8;

import java.util.regex.Matcher;

public final class e_2 {
    /** the matcher, positioned on this match */
    public final Matcher a;
    private final CharSequence input;

    public e_2(Matcher matcher, CharSequence input) {
        this.a = matcher;
        this.input = input;
    }

    /** groupValues */
    public d_2 a() {
        return new d_2(a);
    }

    /** next(): the following match, or null */
    public e_2 b() {
        int end = a.end();
        int nextIndex = end + (end == a.start() ? 1 : 0);
        if (nextIndex > input.length()) {
            return null;
        }
        Matcher next = a.pattern().matcher(input);
        return next.find(nextIndex) ? new e_2(next, input) : null;
    }

    @Override
    public String toString() {
        return a.group();
    }
}

// Stand-in under the shrunk name p8.d_2: the groupValues list of kotlin.text.MatcherMatchResult (private to the
// library): group i of the match, "" for a group that did not take part.
package p8;

import java.util.AbstractList;
import java.util.regex.Matcher;
import java.util.regex.MatchResult;

public final class d_2 extends AbstractList<String> {
    private final MatchResult match;

    public d_2(Matcher matcher) {
        this.match = matcher.toMatchResult();
    }

    @Override
    public String get(int index) {
        String group = match.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return match.groupCount() + 1;
    }
}

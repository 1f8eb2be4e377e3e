package unnamed;

import cc.valrebex.tv.R;

/** PlPill's layout attributes (res/values/attrs.xml), in the order PlPill reads them by index. */
public final class PillAttrs {
    public static final int[] styleable = R.styleable.PlPill;

    private PillAttrs() {
    }
}

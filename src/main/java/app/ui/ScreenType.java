package app.ui;

import cc.valrebex.tv.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The screens of the bottom navigation, in the order ActionClickListener2 (kind 0) maps them to
 * activities; viewId is the screen's item in R.layout.bottom_nav.
 */
public enum ScreenType {
    CATALOG(R.id.nav_catalog),
    SEARCH(R.id.nav_search),
    TV(R.id.nav_tv),
    YOUTUBE(R.id.nav_youtube),
    PARTY(R.id.nav_party),
    PROFILE(R.id.nav_profile);

    public static final List<ScreenType> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));

    public final int viewId;

    ScreenType(int viewId) {
        this.viewId = viewId;
    }
}

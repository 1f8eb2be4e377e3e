package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageButton;

import unnamed.ColorUtils;
import unnamed.TvUtils;
import unnamed.ThemeUtils;
import unnamed.UiResources;
import unnamed.UiUtils;

/**
 * Image button that refreshes its focus state on focus and window-focus changes.
 * Focusable, but not focusable in touch mode on TV.
 */
public final class PlButton extends ImageButton {

    public PlButton(Context context) {
        this(context, null);
    }

    public PlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);

        UiResources res = UiUtils.resources;
        if (ThemeUtils.isDarkTheme()) setBackgroundResource(R.drawable.player_button_bg);
        // Sets the default icon tint only when none came from the attributes, so a tint given in
        // layout XML is kept.
        if (getImageTintList() == null)
            setImageTintList(ColorUtils.getColorStateList(context, R.color.player_button_icon));

        // Always focusable
        setFocusable(true);
        // Not focusable in touch mode on TV
        if (TvUtils.isTv(context)) setFocusableInTouchMode(false);
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Runs after super so the focus state is applied to the view's updated focus.
        UiUtils.applyFocusState(this);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Also refreshes when the window gains or loses focus while this button keeps view focus.
        UiUtils.applyFocusState(this);
    }
}

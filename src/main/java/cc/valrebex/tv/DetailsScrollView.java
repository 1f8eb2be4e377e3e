/*
 * Makes a ScrollView whose automatic scrolling toward a requested or focused child rectangle can
 * be switched off. While steer is true the computed delta is 0, so the view stays where it is.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DetailsScrollView extends ScrollView {
    public boolean steer;

    public DetailsScrollView(@NotNull Context context) {
        this(context, null);
    }

    public DetailsScrollView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getSteer() { return steer; }
    public final void setSteer(boolean value) { steer = value; }

    @Override
    public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        if (steer)
            return 0;

        // With steer off, the standard ScrollView behaviour applies.
        return super.computeScrollDeltaToGetChildRectOnScreen(rect);
    }
}

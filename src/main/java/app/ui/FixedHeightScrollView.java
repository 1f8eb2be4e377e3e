/*
 * ScrollView whose measured height never exceeds a fixed cap scaled by heightScale.
 */
package app.ui;

import android.view.View;
import android.widget.ScrollView;

import cc.valrebex.tv.MainActivity;

public final class FixedHeightScrollView extends ScrollView {
    public final float heightScale;

    public FixedHeightScrollView(MainActivity context, float heightScale) {
        super(context);
        this.heightScale = heightScale;
    }

    // Height is capped at 220 scaled units
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded; with heightScale 1.5 the limit is AT_MOST 330 px.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (220 * this.heightScale), View.MeasureSpec.AT_MOST));
    }
}

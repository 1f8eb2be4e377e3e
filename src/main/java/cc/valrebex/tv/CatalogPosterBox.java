/*
 * Makes a FrameLayout whose height follows its width. It takes the size from the incoming width
 * spec, sets the height to width times ratio, and measures the children with both dimensions
 * EXACTLY. With the default ratio of 1.5, a width of 200 gives a height of 300.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.jetbrains.annotations.NotNull;

import unnamed.StringUtils;

public final class CatalogPosterBox extends FrameLayout {
    public float ratio;

    public CatalogPosterBox(@NotNull Context context) {
        this(context, null);
    }

    public CatalogPosterBox(@NotNull Context context, AttributeSet attrs) {
        super(context, attrs);

        ratio = 1.5f;
    }

    public final float getRatio() { return ratio; }
    public final void setRatio(float value) { ratio = value; }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken whatever the mode, so an unspecified spec of size 0 yields a 0×0 box.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = StringUtils.roundToInt(width * ratio);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        );
    }
}

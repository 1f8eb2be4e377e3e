/*
 * Draws a rounded button entirely on a Canvas: a fill with semicircular ends whose color follows
 * focus, activation and press state, an optional icon, a label ellipsized to fit, and an optional
 * progress bar near the bottom. Its natural width comes from computeWidth, which both onMeasure
 * and PlGroup use. When the label is empty or the compact flag is set, the pill is a square as
 * wide as it is tall. Sizes come from styled attributes or later from setDimensions, and the icon,
 * label and drain setters each trigger a redraw.
 */
package cc.valrebex.tv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PillAttrs;
import unnamed.PillOutlineProvider;
import unnamed.StringUtils;
import unnamed.MathUtils;
import unnamed.ThemeUtils;
import unnamed.TvUtils;
import unnamed.UiResources;
import unnamed.UiUtils;

/**
 * Pill-shaped button that draws its own background, icon, label and optional drain bar via Paint.
 */
public final class PlPill extends View {

    /**
     * Whether onDraw tints the icon with the same foreground color as the label.
     */
    public final boolean tintIcon;
    public float iconSize;
    public float paddingStart;
    public float paddingEnd;
    /**
     * Fill fraction for the bottom bar. Negative values, including the -1 set in the constructor,
     * hide the bar, and values above 1 draw as full.
     */
    public float drain;
    /**
     * Pill height in pixels, used when the parent does not impose an exact height.
     */
    public int height;
    /**
     * Set by PlGroup, and the setter does not request layout; PlGroup calls forceLayout after
     * changing it.
     */
    public boolean compact;

    public final float iconPadding;
    /**
     * Cap in pixels on the label width, applied in both computeWidth and onDraw; longer labels are
     * ellipsized.
     */
    public final float maxLabelWidth;

    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public Drawable icon;
    public CharSequence label = "";

    public PlPill(Context context) {
        this(context, null);
    }

    public PlPill(Context context, AttributeSet attrs) {
        super(context, attrs);
        UiResources res = UiUtils.resources;
        iconPadding = UiUtils.dpToPx(context, 8f);
        maxLabelWidth = UiUtils.dpToPx(context, 200f);
        height = UiUtils.dpToPxInt(context, 40f);
        drain = -1f;

        TypedArray a = context.obtainStyledAttributes(attrs, PillAttrs.styleable);
        int iconRes = a.getResourceId(1, 0);
        CharSequence labelText = a.getText(4);
        setLabel(labelText != null ? labelText : "");
        iconSize = a.getDimension(2, UiUtils.dpToPx(context, 17.33f));
        float labelSize = a.getDimension(7,
                android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP,
                        13.33f,
                        context.getResources().getDisplayMetrics()));
        textPaint.setTextSize(labelSize);
        boolean bold = a.getBoolean(0, false);
        paddingStart = a.getDimension(6, UiUtils.dpToPx(context, 12f));
        paddingEnd = a.getDimension(5, UiUtils.dpToPx(context, 16f));
        tintIcon = a.getBoolean(3, true);
        a.recycle();

        textPaint.setTypeface(bold ? UiUtils.boldTypeface() : UiUtils.regularTypeface());
        setIcon(iconRes);
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(!TvUtils.isTv(context));

        setOutlineProvider(new PillOutlineProvider(1));
    }

    public final void setDimensions(float heightDp, float iconDp, float labelSp, float padStartDp, float padEndDp) {
        UiResources res = UiUtils.resources;
        height = UiUtils.dpToPxInt(getContext(), heightDp);
        iconSize = UiUtils.dpToPx(getContext(), iconDp);
        textPaint.setTextSize(android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_SP, labelSp,
                getContext().getResources().getDisplayMetrics()));
        paddingStart = UiUtils.dpToPx(getContext(), padStartDp);
        paddingEnd = UiUtils.dpToPx(getContext(), padEndDp);

        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = height;
            // Only a fixed positive width is replaced, making the pill square. MATCH_PARENT and
            // WRAP_CONTENT are negative constants and stay as they are.
            if (lp.width > 0) lp.width = height;
            setLayoutParams(lp);
        }
        requestLayout();
        invalidate();
    }

    public final boolean getCompact$app() { return compact; }

    public final void setCompact$app(boolean value) {
        compact = value;
    }

    public final float getDrain() { return drain; }

    public final void setDrain(float value) {
        drain = value;
        invalidate();
    }

    public final CharSequence getLabel() { return label; }

    public final void setIcon(int resId) {
        icon = resId != 0 ? getContext().getDrawable(resId) : null;
        // mutate gives this view its own drawable state, so setTint in onDraw does not change
        // other users of the same resource.
        if (icon != null) icon = icon.mutate();
        requestLayout();
        invalidate();
    }

    public final void setLabel(CharSequence value) {
        // Compares plain text only, so a value with the same characters but different spans is not
        // stored. An empty label leaves the previous content description in place.
        if (StringUtils.areEqual(this.label.toString(), value.toString())) return;
        label = value;
        if (value.length() > 0) setContentDescription(value);
        requestLayout();
        invalidate();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return "android.widget.Button";
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    // ─── Measurement ───

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an exact height spec is honored; AT_MOST and UNSPECIFIED fall back to the height
        // field, and the width is derived from that height.
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : height;
        int w = computeWidth(h);

        int measuredW;
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.AT_MOST: measuredW = Math.min(w, MeasureSpec.getSize(widthMeasureSpec)); break;
            case MeasureSpec.EXACTLY: measuredW = MeasureSpec.getSize(widthMeasureSpec); break;
            default: measuredW = w; break;
        }
        setMeasuredDimension(measuredW, h);
    }

    /** Compute the natural pill width; also used by PlGroup. */
    public final int computeWidth(int pillHeight) {
        // Example at density 1: paddingStart 12, icon 17.33 plus 8, a 60px label and paddingEnd 16
        // total 113.33, which the added 0.5 rounds to 113.
        if (label.length() <= 0 || compact) return pillHeight;
        float labelW = Math.min(textPaint.measureText(label, 0, label.length()), maxLabelWidth);
        float iconW = icon != null ? iconSize + iconPadding : 0f;
        return (int) (paddingStart + iconW + labelW + paddingEnd + 0.5f);
    }

    // ─── Drawing ───

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        boolean focused = isFocused() && hasWindowFocus();

        // Background fill
        UiResources res = UiUtils.resources;
        boolean dark = ThemeUtils.isDarkTheme();
        // Focus takes precedence over activated or pressed, and each unfocused color differs
        // between dark and light themes.
        int bgColor = focused
                ? 0xFFFFFFFF
                : (isActivated() || isPressed()
                        ? (dark ? 0xFF353B50 : 0x3DFFFFFF)
                        : (dark ? 0xFF222738 : 0x26FFFFFF));
        Paint paint = fillPaint;
        paint.setColor(bgColor);
        rect.set(0f, 0f, w, h);
        // A corner radius of half the height makes both ends semicircular.
        canvas.drawRoundRect(rect, h / 2f, h / 2f, paint);

        // Text color
        int fg = focused ? 0xFF0B0D14 : 0xFFFFFFFF;

        // Content layout: [icon] label
        boolean showLabel = label.length() > 0 && !compact;
        float iconW = icon != null ? iconSize : 0f;

        float pad = w - paddingStart - paddingEnd;
        // Space left for the label after padding and icon; when it is zero or negative, no label
        // is drawn.
        float labelAvail = pad - (icon != null ? iconSize + iconPadding : 0f);
        CharSequence drawLabel = "";
        TextPaint tp = textPaint;
        if (showLabel && labelAvail > 0f) {
            drawLabel = TextUtils.ellipsize(label, tp,
                    Math.min(labelAvail, maxLabelWidth),
                    TextUtils.TruncateAt.END);
        }
        float labelW = drawLabel.length() > 0 ? tp.measureText(drawLabel, 0, drawLabel.length()) : 0f;
        float totalW = iconW + (drawLabel.length() > 0
                ? labelW + (icon != null ? iconPadding : 0f)
                : 0f);

        float startX = paddingStart + totalW + paddingEnd;
        // Without a label, the icon is centered. With one, content is centered only when the view
        // is more than 1px wider than its natural width. Otherwise, as when AT_MOST shrank it,
        // drawing starts at paddingStart.
        float x = !showLabel
                ? (w - iconW) / 2f
                : (w > startX + 1f ? (w - totalW) / 2f : paddingStart);

        // Draw icon
        if (icon != null) {
            // The icon is vertically centered, with bounds truncated to ints.
            int cy = (int) ((h - iconSize) / 2f);
            int l = (int) x;
            int t = cy;
            int r = (int) (x + iconSize);
            int b = (int) (cy + iconSize);
            icon.setBounds(l, t, r, b);
            if (tintIcon) icon.setTint(fg);
            icon.draw(canvas);
        }

        // Draw label
        if (drawLabel.length() > 0) {
            tp.setColor(fg);
            float textX = x + (icon != null ? iconSize + iconPadding : 0f);
            // ascent is negative, so this offset puts the middle of the text's vertical extent on
            // h/2.
            float textY = h / 2f - (tp.descent() + tp.ascent()) / 2f;
            canvas.drawText(drawLabel, 0, drawLabel.length(), textX, textY, tp);
        }

        // Progress/drain bar
        if (drain >= 0f) {
            float inset = UiUtils.dpToPx(getContext(), 17.33f);
            float barH = UiUtils.dpToPx(getContext(), 2.67f);
            float barY = h - UiUtils.dpToPx(getContext(), 6.67f);
            rect.set(inset, barY - barH, w - inset, barY);
            fillPaint.setColor(focused ? 0x1F0B0D14 : 0x33FFFFFF);
            canvas.drawRoundRect(rect, barH / 2f, barH / 2f, fillPaint);
            rect.right = inset + MathUtils.clamp(drain, 0f, 1f) * (w - inset * 2f);
            fillPaint.setColor(focused ? 0x8C0B0D14 : 0xB3FFFFFF);
            if (rect.right > rect.left) canvas.drawRoundRect(rect, barH / 2f, barH / 2f, fillPaint);
        }
    }

    // ─── Focus ───

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        UiUtils.applyFocusState(this);
        // onDraw reads isFocused and hasWindowFocus to choose the colors, so each change needs a
        // redraw.
        invalidate();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        UiUtils.applyFocusState(this);
        invalidate();
    }
}

/*
 * Shows a scrolling notifications screen whose content is reloaded each time the activity resumes.
 * onCreate only builds the empty box container inside a ScrollView; onResume calls
 * loadNotifications, which launches a NotificationsLoader job in the activity's lifecycle scope.
 * dpToPx converts dp sizes for layout, and createChip builds focusable rounded chips that run a
 * given action when clicked.
 */
package cc.valrebex.tv;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.BaseActivity;
import app.ui.BoundActionClickListener;
import app.ui.NotificationsLoader;
import app.ui.AlpacApi;

import kotlin.jvm.functions.Function0;

import coroutines.CoroutineStarter;

import kotlin.jvm.internal.Intrinsics;

import app.lifecycle.ActivityScopes;

public final class NotificationsActivity extends BaseActivity {
    public static final int DEFAULT_SORT;
    /**
     * Null until onCreate assigns it; each access checks it and throws the uninitialized-property
     * exception.
     */
    public LinearLayout box;

    static {
        DEFAULT_SORT = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(1);
        // Narrow screens (under 600dp) get smaller side padding
        int sidePadding = getResources().getDisplayMetrics().widthPixels /
                getResources().getDisplayMetrics().density < 600.0f ? 16 : 48;
        // Example: 1080 px wide at density 3.0 is 360 dp, under 600, so the sides get 16 dp, which
        // dpToPx turns into 48 px.
        layout.setPadding(
                dpToPx(sidePadding),
                dpToPx(26),
                dpToPx(sidePadding),
                dpToPx(28));
        // Clipping is turned off on the box and on the scroll view, including its padding, so
        // children may draw beyond their bounds and into the padding.
        layout.setClipChildren(false);
        this.box = layout;
        ScrollView scrollView = new ScrollView(this);
        scrollView.setFillViewport(true);
        scrollView.setBackgroundResource(R.drawable.bg_app);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setClipChildren(false);
        scrollView.setClipToPadding(false);
        LinearLayout content = this.box;
        String str2 = "box";
        if (content == null) {
            Intrinsics.throwUninitializedPropertyAccessException(str2);
            throw null;
        }
        scrollView.addView(content,
                new ViewGroup.LayoutParams(-1, -2));
        // No loading starts here; the first load comes from onResume, which runs after onCreate.
        setContentView(scrollView);
    }

    public final void loadNotifications() {
        CoroutineStarter.launch(ActivityScopes.lifecycleScope(this), null, new NotificationsLoader(this, null, 0), 3);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the content whenever the user comes back to this
        // screen.
        loadNotifications();
    }

    /**
     * Multiplies by density and truncates toward zero; at density 1.5, 9 dp gives 13 px.
     */
    public final int dpToPx(int i) {
        return (int) (getResources().getDisplayMetrics().density *
                i);
    }

    public final TextView createChip(String str, Function0 function0) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextColor(-1);
        textView.setTextSize(14.0f);
        textView.setTypeface(textView.getTypeface(), 1);
        textView.setPadding(dpToPx(16), dpToPx(9), dpToPx(16), dpToPx(9));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dpToPx(20));
        gradientDrawable.setColor(-15000022);
        textView.setBackground(gradientDrawable);
        // Focusable for key navigation but not in touch mode, so a tap triggers the click directly
        // instead of first taking focus.
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(false);
        AlpacApi.applyFocusStyle(textView);
        textView.setOnClickListener(new BoundActionClickListener(function0, 0));
        return textView;
    }

}

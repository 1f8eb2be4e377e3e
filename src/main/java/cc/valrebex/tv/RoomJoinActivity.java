/*
 * Lets the user type a six-character room code on an on-screen keyboard and join with it. onCreate
 * builds a title, a code display, a hint, a grid of letter and digit keys sized to the screen and
 * a row with delete and join buttons, all inside a scroll view. Key clicks go through
 * CodeInputAction, delete through ActivityAction and join through ActivityClickListener, each
 * bound to this activity. The typed characters live in the shared code buffer, and refreshCode
 * redraws codeView from it, so codeView must be assigned before refreshCode runs.
 */
package cc.valrebex.tv;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import actions.ActivityAction;

import app.ui.BaseActivity;
import app.ui.BoundActionClickListener;
import app.ui.CodeInputAction;
import app.ui.FocusScaleListener;
import app.ui.AlpacApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import listeners.ActivityClickListener;

import kotlin.ranges.RangesKt;

public final class RoomJoinActivity extends BaseActivity {
    public static final int DEFAULT_SORT;

    /**
     * Characters entered so far; refreshCode displays at most its first six.
     */
    public final StringBuilder code = new StringBuilder();

    public TextView codeView;
    public TextView hintView;
    public boolean joining;

    static {
        DEFAULT_SORT = 0;
    }

    /**
     * With isChar true it builds a keyboard key (18 sp text, key background), otherwise a pill
     * button (16 sp, 22 dp horizontal padding); both get the focus style and scaling, and a click
     * runs onClick.
     */
    public final Button buildButton(String label, boolean isChar, Function0 onClick) {
        Button button = new Button(this);
        button.setText(label);
        button.setAllCaps(false);
        button.setTextSize(isChar ? 18f : 16f);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundResource(isChar ? R.drawable.bg_key : R.drawable.bg_pill);
        if (!isChar) {
            int hp = (int) (22 * button.getResources().getDisplayMetrics().density);
            button.setPadding(hp, 0, hp, 0);
        }
        button.setFocusable(true);
        AlpacApi.applyFocusStyle(button);
        // Zero minimum sizes let the layout params alone set the size, so keys can shrink to the
        // computed keySize.
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setOnFocusChangeListener(new FocusScaleListener(1));
        button.setOnClickListener(new BoundActionClickListener(onClick, 6));
        return button;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        // Narrow screens (under 600dp) get smaller side padding
        int sidePad = (int) ((getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density
                < 600.0f ? 20 : 48) * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(1); // VERTICAL
        root.setGravity(1); // CENTER_HORIZONTAL
        root.setBackgroundResource(R.drawable.bg_app);
        int topPadding = (int) (density * 22);
        int bottomPadding = (int) (density * 14);
        root.setPadding(sidePad, topPadding, sidePad, bottomPadding);

        TextView title = new TextView(this);
        title.setText("Кинозал — ввод кода");
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(22f);
        title.setTypeface(title.getTypeface(), 1);
        root.addView(title);

        TextView codeText = new TextView(this);
        codeText.setTextColor(0xFFFFFFFF);
        codeText.setTextSize(34f);
        codeText.setTypeface(Typeface.MONOSPACE, 1);
        int codePadding = (int) (density * 10);
        codeText.setPadding(0, codePadding, 0, (int) (density * 2));
        codeView = codeText;
        root.addView(codeText);

        TextView hint = new TextView(this);
        hint.setText("Код показан у хоста в карточке фильма");
        hint.setTextColor(-7169875);
        hint.setTextSize(14f);
        int hintBottom = (int) (density * 12);
        hint.setPadding(0, 0, 0, hintBottom);
        hintView = hint;
        root.addView(hint);

        // Worked example at density 2.0 on a 1920×1080 px screen: 960 dp is wide, so sidePad is 96
        // px, keybW is 1728 and keybH is 1080 − 460 = 620.
        int keybW = getResources().getDisplayMetrics().widthPixels - sidePad * 2;
        int keybH = getResources().getDisplayMetrics().heightPixels - (int) (density * 230);
        // Keys per row is how many 53 dp slots fit, clamped to 4..8; in the example 1728 / 106 =
        // 16, clamped to 8.
        int keysPerRow = RangesKt.coerceIn(keybW / (int) (density * 53), 4, 8);
        // This is the ceiling of 32 / keysPerRow, the 32 alphabet characters split into rows; 8
        // per row gives 4 rows, 6 per row gives 6.
        int rowCount = (keysPerRow + 31) / keysPerRow;
        int keyW = keybW / keysPerRow;
        int gap = (int) (density * 7);

        // A key is the smaller of its width share and its height share, each minus the gap,
        // clamped to 34..52 dp; in the example min(216 − 14, 620 / 4 − 14) = 141, clamped to 104
        // px.
        int keySize = RangesKt.coerceIn(Math.min(keyW - gap, keybH / rowCount - gap),
                (int) (density * 34), (int) (density * 52));
        // Code alphabet without the look-alike characters I, O, 0 and 1
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        LinearLayout row = null;
        for (int i = 0; i < alphabet.length(); i++) {
            char key = alphabet.charAt(i);
            // A new row starts at every multiple of keysPerRow, so row is already set on the first
            // pass and the null check below holds.
            if (i % keysPerRow == 0) {
                row = new LinearLayout(this);
                row.setOrientation(0);
                root.addView(row);
            }
            Intrinsics.checkNotNull(row);
            // Each key passes its own character to CodeInputAction.
            Button btn = buildButton(String.valueOf(key), true, new CodeInputAction(this, key));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(keySize, keySize);
            lp.rightMargin = gap;
            lp.bottomMargin = (int) (density * 7);
            row.addView(btn, lp);
        }

        LinearLayout bRow = new LinearLayout(this);
        bRow.setOrientation(0);
        bRow.setPadding(0, codePadding, 0, 0);

        Button delBtn = buildButton("⌫ Стереть", false, new ActivityAction(this, 3));
        int buttonHeight = (int) (density * 46);
        LinearLayout.LayoutParams delLp = new LinearLayout.LayoutParams(-2, buttonHeight);
        delLp.rightMargin = codePadding;
        delLp.bottomMargin = (int) (density * 7);
        bRow.addView(delBtn, delLp);

        Button joinBtn = new Button(this);
        joinBtn.setText("Войти");
        joinBtn.setAllCaps(false);
        joinBtn.setTextSize(16f);
        joinBtn.setMaxLines(1);
        joinBtn.setTextColor(0xFFFFFFFF);
        joinBtn.setBackgroundResource(R.drawable.bg_primary);
        int joinHp = (int) (density * 18);
        joinBtn.setPadding(joinHp, 0, joinHp, 0);
        joinBtn.setFocusable(true);
        AlpacApi.applyFocusStyle(joinBtn);
        joinBtn.setOnFocusChangeListener(new FocusScaleListener(1));
        joinBtn.setOnClickListener(new ActivityClickListener(this, 9));
        // Zero width with weight 1 lets the join button take whatever row width the delete button
        // leaves.
        LinearLayout.LayoutParams joinLp = new LinearLayout.LayoutParams(0, buttonHeight, 1.0f);
        joinLp.bottomMargin = gap;
        bRow.addView(joinBtn, joinLp);

        root.addView(bRow);

        ScrollView sv = new ScrollView(this);
        sv.setFillViewport(true);
        sv.setVerticalScrollBarEnabled(false);
        // Mode 2 turns off the overscroll effect.
        sv.setOverScrollMode(2);
        sv.setBackgroundResource(R.drawable.bg_app);
        sv.addView(root, new ViewGroup.LayoutParams(-1, -2));
        setContentView(sv);
        // Runs after codeView is assigned, so the display starts with six empty slots.
        refreshCode();

    }

    /**
     * Renders six slots, each followed by a space; with code "AB" the text is "A B · · · · ", and
     * characters beyond the sixth are not shown.
     */
    public final void refreshCode() {
        TextView tv = codeView;
        if (tv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("codeView");
            throw null;
        }
        StringBuilder sb = new StringBuilder();
        // Six slots; unfilled ones show a middle dot
        for (int i = 0; i < 6; i++) {
            sb.append(i < code.length() ? code.charAt(i) : '·');
            sb.append(' ');
        }
        tv.setText(sb.toString());
    }


}

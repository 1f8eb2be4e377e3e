/*
 * Builds and shows an app-update dialog on MainActivity entirely in code. It is a rounded card
 * holding a header badge and title, an optional scrolling notes block, a hidden error line, a row
 * with the later and update buttons, and a hidden loading row. The fields carry the activity,
 * update URL, version name, notes text and offered version code from the constructor to run.
 * Closing with later or cancelling goes to listeners that get the activity and code. The update
 * listener gets the URL, the dialog and the hidden views. Nothing is built once the activity is
 * finishing.
 */
package app.session;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ButtonFocuser;
import app.ui.FixedHeightScrollView;
import app.ui.LoadingClickListener;
import app.ui.UpdateDeclineListener;
import app.ui.UpdateDialogListener;

import cc.valrebex.tv.MainActivity;
import cc.valrebex.tv.R;

// Runnable that shows the update dialog on the main activity (mode 1)
public final class SessionOrUpdateTask implements Runnable
{
    /**
     * Mode 1: activity, update URL, version name, notes text; index is the offered version code.
     */
    public final Object first;
    public final int index;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int mode;

    /**
     * run reads requiredCommand as the update URL, commandState as the version name and violations
     * as the notes text, so callers must pass them in that meaning.
     */
    public SessionOrUpdateTask(final MainActivity activity, final int index, final String requiredCommand, final String commandState, final String violations)
    {
        super();
        this.mode = 1;
        this.first = activity;
        this.index = index;
        this.second = requiredCommand;
        this.third = commandState;
        this.fourth = violations;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                final MainActivity activity;
                final String updateUrl;
                final String versionName;
                final String notesText;
                Dialog dialog;
                LinearLayout card;
                LinearLayout text;
                TextView title;
                TextView sub;
                FixedHeightScrollView notesScroller;
                TextView notes;
                TextView error;
                LinearLayout.LayoutParams lp;
                Button later;
                Button update;
                LinearLayout header;
                LinearLayout buttonRow;
                LinearLayout loadRow;
                activity = (MainActivity)this.first;
                updateUrl = (String)this.second;
                versionName = (String)this.third;
                notesText = (String)this.fourth;
                k8.h_2.b(versionName);
                k8.h_2.b(notesText);
                // Show update dialog only if activity is still alive
                if (!activity.isFinishing()) {
                    // Every size below is a dp amount times this density, truncated to int; for
                    // example, at density 2.0 the 18dp corner radius becomes 36 px.
                    final float sd = activity.getResources().getDisplayMetrics().density;
                    dialog = new Dialog(activity);
                    card = new LinearLayout(activity);
                    // Orientation 1 is vertical, so header, notes, error, buttons and loading row
                    // stack in the order they are added.
                    card.setOrientation(1);
                    final GradientDrawable bg = new GradientDrawable();
                    // Fill and the 1dp stroke colour are packed ARGB ints.
                    bg.setColor(-233564384);
                    bg.setCornerRadius((int)(18.0f * sd));
                    bg.setStroke((int)(1.0f * sd), 587202559);
                    card.setBackground((Drawable)bg);
                    final int padH = (int)(26.0f * sd);
                    // Padding is 26dp on both sides, 22dp on top and 20dp at the bottom.
                    card.setPadding(padH, (int)(22.0f * sd), padH, (int)(20.0f * sd));
                    // Header row: emoji badge + title/sub text
                    header = new LinearLayout(activity);
                    header.setOrientation(0);
                    // Gravity 16 is center-vertical, which lines the badge up with the two-line
                    // text column.
                    header.setGravity(16);
                    // Rocket emoji badge
                    final FrameLayout badge = new FrameLayout(activity);
                    // The badge is a 46dp square with a 16dp gap before the text column.
                    final int bs = (int)(46.0f * sd);
                    LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(bs, bs);
                    blp.setMarginEnd((int)(16.0f * sd));
                    badge.setLayoutParams((ViewGroup.LayoutParams)blp);
                    final GradientDrawable badgeBg = new GradientDrawable();
                    badgeBg.setCornerRadius((int)(12.0f * sd));
                    badgeBg.setColor(863788287);
                    badge.setBackground((Drawable)badgeBg);

                    final TextView emoji = new TextView(activity);
                    // Match-parent in both directions makes the emoji fill the badge, and gravity
                    // 17 centers it both ways.
                    emoji.setLayoutParams((ViewGroup.LayoutParams)new FrameLayout.LayoutParams(-1, -1));
                    emoji.setGravity(17);
                    emoji.setText("\uD83D\uDE80");
                    emoji.setTextSize(20.0f);
                    badge.addView((View)emoji);
                    header.addView((View)badge);
                    // Text column: title + sub
                    text = new LinearLayout(activity);
                    text.setOrientation(1);
                    title = new TextView(activity);
                    title.setText((CharSequence)"\u0414\u043e\u0441\u0442\u0443\u043f\u043d\u043e \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435");
                    title.setTextColor(-1183755);
                    title.setTextSize(20.0f);
                    // Style 1 is bold, applied on top of the view's current typeface.
                    title.setTypeface(title.getTypeface(), 1);
                    text.addView((View)title);
                    sub = new TextView(activity);
                    String ver = versionName;
                    String version;
                    // An empty version name leaves the subtitle as the fixed label alone;
                    // otherwise a middle-dot separator and a label come before the version text.
                    if (ver.length() == 0) {
                        version = "";
                    }
                    else {
                        version = " \u00b7 \u0432\u0435\u0440\u0441\u0438\u044f " + ver;
                    }
                    sub.setText((CharSequence)("Orbit Media" + version));
                    sub.setTextColor(-7169875);
                    sub.setTextSize(14.0f);
                    text.addView((View)sub);
                    header.addView((View)text);
                    card.addView((View)header);
                    // Update notes scroller (only when the notes are not blank)
                    if (!p8.i_2.l0(notesText)) {
                        // The scroller is given the density, and the notes view shows the
                        // p8.i_2.B0 form of the notes rather than the raw string.
                        notesScroller = new FixedHeightScrollView(activity, sd);
                        notesScroller.setVerticalScrollBarEnabled(false);
                        notes = new TextView(activity);
                        notes.setText((CharSequence)p8.i_2.B0(notesText).toString());
                        notes.setTextColor(-3946538);
                        notes.setTextSize(14.0f);
                        // Adds 3dp of extra line spacing with a multiplier of 1.0.
                        notes.setLineSpacing((int)(3.0f * sd), 1.0f);
                        notesScroller.addView((View)notes);
                        // Full width, wrapped height and a 14dp gap above.
                        lp = new LinearLayout.LayoutParams(-1, -2);
                        lp.topMargin = (int)(14.0f * sd);
                        card.addView((View)notesScroller, (ViewGroup.LayoutParams)lp);
                    }
                    // Error text (always hidden initially)
                    error = new TextView(activity);
                    error.setText((CharSequence)"");
                    error.setTextColor(-2065798);
                    error.setTextSize(13.0f);
                    // Visibility 8 is GONE, so the empty line takes no room in the card. It is
                    // later handed to the update button's listener.
                    error.setVisibility(8);
                    lp = new LinearLayout.LayoutParams(-1, -2);
                    lp.topMargin = (int)(12.0f * sd);
                    card.addView((View)error, (ViewGroup.LayoutParams)lp);
                    // Buttons: "Позже" and "Обновить"
                    later = app.widgets.ComparisonUtils.createButton(activity, sd, "\u041f\u043e\u0437\u0436\u0435", R.drawable.bg_pill);
                    update = app.widgets.ComparisonUtils.createButton(activity, sd, "\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c", R.drawable.bg_primary);
                    buttonRow = new LinearLayout(activity);
                    buttonRow.setOrientation(0);
                    // 8388629 is end plus center-vertical, which pushes the buttons to the
                    // trailing edge.
                    buttonRow.setGravity(8388629);
                    lp = new LinearLayout.LayoutParams(-2, -2);
                    // Only the later button gets the 12dp end margin; the update button keeps
                    // default params.
                    lp.setMarginEnd((int)(12.0f * sd));
                    buttonRow.addView((View)later, (ViewGroup.LayoutParams)lp);
                    buttonRow.addView((View)update);
                    lp = new LinearLayout.LayoutParams(-1, -2);
                    lp.topMargin = (int)(18.0f * sd);
                    card.addView((View)buttonRow, (ViewGroup.LayoutParams)lp);
                    // Loading row: spinner + status text (hidden initially)
                    loadRow = new LinearLayout(activity);
                    loadRow.setOrientation(0);
                    loadRow.setGravity(16);
                    // GONE at the start, like the error line, and passed to the update listener
                    // below.
                    loadRow.setVisibility(8);
                    final ProgressBar spinner = new ProgressBar(activity);
                    // A 28dp spinner with a 14dp gap before its status text.
                    final int ss = (int)(28.0f * sd);
                    lp = new LinearLayout.LayoutParams(ss, ss);
                    lp.setMarginEnd((int)(14.0f * sd));
                    loadRow.addView((View)spinner, (ViewGroup.LayoutParams)lp);
                    final TextView loadText = new TextView(activity);
                    loadText.setText((CharSequence)"\u0421\u043a\u0430\u0447\u0438\u0432\u0430\u0435\u043c \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0438\u0435\u2026");
                    loadText.setTextColor(-1183755);
                    loadText.setTextSize(15.0f);
                    loadRow.addView((View)loadText);
                    lp = new LinearLayout.LayoutParams(-1, -2);
                    lp.topMargin = (int)(18.0f * sd);
                    card.addView((View)loadRow, (ViewGroup.LayoutParams)lp);
                    // The later click and dialog cancel both receive the activity and the offered
                    // version code; only the click listener also gets the dialog.
                    later.setOnClickListener((View.OnClickListener)new UpdateDialogListener(activity, this.index, dialog));
                    dialog.setOnCancelListener((DialogInterface.OnCancelListener)new UpdateDeclineListener(activity, this.index));
                    // The update listener gets the button row, error line and loading row built
                    // above, plus the URL, its own button and the dialog.
                    update.setOnClickListener((View.OnClickListener)new LoadingClickListener(buttonRow, error, loadRow, activity, updateUrl, update, dialog));
                    // Width is the smaller of 460dp and 92% of the screen width. For example, at
                    // density 2.0 on a 1920 px screen that is min(920, 1766), so 920 px. Height
                    // wraps the content.
                    final int maxW = (int)(460.0f * sd);
                    final int screenW = (int)(activity.getResources().getDisplayMetrics().widthPixels * 0.92);
                    dialog.setContentView((View)card, (ViewGroup.LayoutParams)new ViewGroup.LayoutParams(Math.min(maxW, screenW), -2));
                    Window w = dialog.getWindow();
                    if (w != null) {
                        // A transparent window background lets the rounded card drawable alone
                        // define the visible shape; getWindow is null-checked on each use.
                        w.setBackgroundDrawable((Drawable)new ColorDrawable(0));
                    }
                    w = dialog.getWindow();
                    if (w != null) {
                        // Dims the content behind the dialog to 0.72.
                        w.setDimAmount(0.72f);
                    }
                    // A touch outside cancels the dialog, which reaches UpdateDeclineListener
                    // through the cancel listener set above.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    // Posted rather than called directly, so the focus request runs after show has
                    // returned and the button is attached.
                    update.post((Runnable)new ButtonFocuser(update, 0));
                }
                break;
            }
        }
    }
}

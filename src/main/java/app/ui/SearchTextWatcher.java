/*
 * Reacts to edits of a search field in one of three activities chosen by kind. Kind 0 stores the
 * query on IptvActivity, kind 1 starts or resets a search on SearchActivity, and any other kind
 * starts a search on YoutubeActivity. Only afterTextChanged does any work. For the last two kinds,
 * the activity's job field holds the running search, and each edit cancels it before anything new
 * starts, so a later keystroke replaces an earlier search.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.tasks.AsyncTasks;
import app.tasks2.UiTaskCoroutine;
import cc.valrebex.tv.IptvActivity;
import cc.valrebex.tv.R;
import cc.valrebex.tv.SearchActivity;
import cc.valrebex.tv.YoutubeActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    /**
     * Declared as BaseActivity and cast per kind, so target must be the activity type its kind
     * expects.
     */
    public final BaseActivity target;

    public SearchTextWatcher(int kind, BaseActivity target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.kind) {
            case 0:
                {
                    IptvActivity activity = (IptvActivity) target;
                    String textStr = s != null ? s.toString() : null;
                    // A null Editable gives an empty query.
                    activity.searchQuery = textStr != null ? p8.StringsKt.B0(textStr).toString() : "";
                    // The filter is reapplied only while pendingReload is set; otherwise only
                    // searchQuery changes.
                    if (activity.pendingReload) {
                        activity.applyFilter();
                    }
                    return;
                }

            case 1: {
                {
                    SearchActivity activity = (SearchActivity) target;
                    String textRaw = s != null ? s.toString() : "";
                    kotlinx.coroutines.Job previousJob = activity.job;
                    if (previousJob != null) {
                        previousJob.cancel(null);
                    }
                    String textTrimmed = p8.StringsKt.B0(textRaw).toString();
                    // Under two characters after B0, the job and query are cleared and recent
                    // searches are shown. For example, "a" shows the recents, while "ab" starts a
                    // search.
                    if (textTrimmed.length() < 2) {
                        activity.job = null;
                        activity.query = "";
                        activity.showRecent();
                    } else {
                        // Hides the recent list (8 is View.GONE). The value returned for the
                        // AsyncTasks search is kept in job so that the next edit can cancel it.
                        activity.findViewById(R.id.s_recent_scroll).setVisibility(8);
                        activity.job = q8.BuildersKt.l(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), null, new AsyncTasks(activity, textTrimmed, null, 13), 3);
                    }
                    return;
                }
            }

            default: {
                {
                    YoutubeActivity activity = (YoutubeActivity) target;
                    String textRaw = s != null ? s.toString() : "";
                    kotlinx.coroutines.Job previousJob = activity.job;
                    if (previousJob != null) {
                        previousJob.cancel(null);
                    }
                    YoutubeActivity youtubeActivity = activity;
                    String queryTrimmed = p8.StringsKt.B0(textRaw).toString();
                    // Unlike kind 1, there is no minimum length, so even an empty query starts a
                    // UiTaskCoroutine.
                    activity.job = q8.BuildersKt.l(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(youtubeActivity), null, new UiTaskCoroutine(youtubeActivity, queryTrimmed, null, 9), 3);
                    return;
                }
            }
        }
    }
}

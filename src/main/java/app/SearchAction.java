package app;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cc.valrebex.tv.TorrentsActivity;

/**
 * The torrent search field's editor action: the keyboard's search (or done, or Enter) key searches
 * for what the field holds.
 */
public final class SearchAction implements TextView.OnEditorActionListener {
    public final TorrentsActivity activity;
    public final EditText input;

    public SearchAction(TorrentsActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
                && actionId != android.view.inputmethod.EditorInfo.IME_ACTION_DONE && !enter) {
            return false;
        }
        activity.search(input.getText().toString());
        return true;
    }
}

package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.IptvActivity;
import cc.valrebex.tv.SearchActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One listener handles four clicks, picked by kind. target, first and second are cast differently
 * for each kind, so mismatched arguments fail with ClassCastException only when the click happens.
 */
public final class DialogClickHandler implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public final Object first;

    public final Object second;

    public DialogClickHandler(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Dialog dialog = (Dialog) target;
                DetailsActivity detailsActivity = (DetailsActivity) first;
                Room room = (Room) second;
                int defaultIndex = DetailsActivity.DEFAULT_INDEX;
                // The dialog closes before the room is stored and playback starts with that room.
                dialog.dismiss();
                detailsActivity.partyRoom = room;
                detailsActivity.playVideo();
                return;
            case 1:
                IptvActivity iptvActivity = (IptvActivity) target;
                List list = (List) first;
                SharedPreferences sharedPreferences = (SharedPreferences) second;
                AlertDialog.Builder builder = new AlertDialog.Builder(iptvActivity).setTitle("Плейлист");
                // Titles are built in list order, so a position chosen in setItems matches the
                // same entry of the list passed to PlaylistChoiceListener.
                ArrayList titles = new ArrayList<>(x7.l_2.W(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    kotlin.Pair playlist = (kotlin.Pair) it.next();
                    // Fall back to the playlist's first value when it has no title.
                    CharSequence title = (CharSequence) playlist.getSecond();
                    if (title.length() == 0) {
                        title = (String) playlist.getFirst();
                    }
                    titles.add((String) title);
                }
                builder.setItems((CharSequence[]) titles.toArray(new String[0]), new PlaylistChoiceListener(sharedPreferences, list, iptvActivity)).show();
                return;
            case 2:
                Dialog episodeDialog = (Dialog) target;
                DetailsActions actions = (DetailsActions) first;
                EpisodeInfo episode = (EpisodeInfo) second;
                // Choosing an episode closes the dialog and then runs the actions with that
                // episode's number.
                episodeDialog.dismiss();
                actions.a(episode.number);
                return;
            default:
                // Kind 3 and any other value start voice input for the search field.
                SearchActivity searchActivity = (SearchActivity) target;
                Button button = (Button) first;
                EditText editText = (EditText) second;
                int requestCode = SearchActivity.REQUEST_CODE;
                k8.h_2.b(button);
                searchActivity.startVoice(button, editText);
                return;
        }
    }
}

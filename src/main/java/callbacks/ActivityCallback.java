package callbacks;

import java.util.ArrayList;
import java.util.List;

import app.ui.AlpacApi;
import app.ui.TorrentsListener;
import cc.valrebex.tv.TorrentsActivity;
import kotlin.jvm.functions.Function0;

/**
 * A chip's action on the torrents screen, by kind: 4 opens the season picker ("all seasons" and
 * each season found in the results); the pick goes to TorrentsListener kind 1.
 */
public final class ActivityCallback implements Function0 {
    public final TorrentsActivity activity;
    public final int kind;

    public ActivityCallback(TorrentsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        List<String> labels = new ArrayList<>();
        labels.add("Все сезоны");
        int selected = 0;
        for (int i = 0; i < activity.seasons.size(); i++) {
            int season = ((Number) activity.seasons.get(i)).intValue();
            labels.add("Сезон " + season);
            if (season == activity.season) {
                selected = i + 1;
            }
        }
        AlpacApi.showChoiceDialog(activity, "Сезон", labels, selected, kotlin.collections.SetsKt.emptySet(), null,
                (kotlin.jvm.functions.Function1) new TorrentsListener(activity, 1));
        return kotlin.Unit.INSTANCE;
    }
}

/*
 * Runs one of four actions on a single argument, chosen by kind: kinds 0 and 1 open
 * DetailsActivity for a Title from the content or person screen, kind 2 stores a push token and
 * hands it to a DetailsLoader, and kind 3 starts preparing a YtVideo on the YoutubeActivity. The
 * target must be of the type its kind casts to, or the cast fails when a runs. Every kind returns
 * Unit.INSTANCE, and a kind outside 0 to 3 does nothing.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.tasks.AsyncTasks;
import cc.valrebex.tv.DetailsActivity;
import cc.valrebex.tv.MyContentActivity;
import cc.valrebex.tv.PersonActivity;
import cc.valrebex.tv.YoutubeActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Callbacks picked by kind: open a title's details, store the push token, or prepare a YouTube
 * video.
 */
public final class ActionCallback implements j8.l_2 {

    /**
     * Selects the branch in a; it is fixed at construction, so one instance always runs the same
     * action.
     */
    public final int kind;

    @NotNull
    public final Object target;

    public ActionCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Shortcut for the push-token action: it fixes kind 2 and keeps only the context as target.
     */
    public ActionCallback(AlpacApi api, Context context) {
        this.kind = 2;
        this.target = context;
    }

    @Override
    public final Object a(Object argument) {
        final Object target = this.target;
        Unit unitResult = Unit.INSTANCE;
        switch (kind) {
            case 0:
                Title title = (Title) argument;
                MyContentActivity activity = (MyContentActivity) target;
                int defaultCode = MyContentActivity.DEFAULT;

                Intrinsics.checkNotNullParameter(title, "t");
                Intent intent = new Intent(activity, DetailsActivity.class);
                // The id and type extras together identify the title for DetailsActivity; kind 1
                // and CatalogCallback kind 0 send the same pair.
                intent.putExtra("id", title.id);
                intent.putExtra("type", title.type);
                activity.startActivity(intent);
                return unitResult;
            case 1:
                Title title1 = (Title) argument;
                PersonActivity activity1 = (PersonActivity) target;
                Intent intent2 = new Intent(activity1, DetailsActivity.class);
                intent2.putExtra("id", title1.id);
                intent2.putExtra("type", title1.type);
                activity1.startActivity(intent2);
                return unitResult;
            case 2:
                String token = (String) argument;

                Context context = (Context) target;

                // A null or empty token is dropped: nothing is stored and no loader starts, but
                // Unit is still returned.
                if (!(token == null || token.length() == 0)) {
                    // Mode 0 is private mode; apply() updates the in-memory preferences at once
                    // and writes to storage in the background.
                    SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("alpac_push", 0);
                    sharedPreferences.edit().putString("fcm_token", token).apply();
                    q8.x_2.l(
                        q8.x_2.a(q8.f0_2.b),
                        null,
                        new DetailsLoader(token, null, 2),
                        3
                    );
                }

                return unitResult;
            case 3:
                YoutubeActivity ytActivity = (YoutubeActivity) target;

                YtVideo video = (YtVideo) argument;
                // Only acts when loading is false, and sets it first, so calls made while a video
                // is being prepared start nothing new.
                if (!ytActivity.loading) {
                    ytActivity.loading = true;

                    TextView status = ytActivity.status;
                    if (status == null) {
                        // status must be set before kind 3 runs; if it is not, this call throws.
                        Intrinsics.throwUninitializedPropertyAccessException("status");
                        throw null;
                    }

                    status.setText("Готовим «" + p8.i_2.z0(40, video.title) + "»…");

                    ytActivity.setSpinnerVisible(true);
                    q8.x_2.l(
                        j0.b0_2.b(ytActivity),
                        null,
                        new AsyncTasks(ytActivity, video, null, 15),
                        3
                    );
                }

                return unitResult;
        }
        return unitResult;
    }
}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;

import java.io.OutputStream;

/**
 * Work on the application context off the main thread. Kind 5, after an icon switch (API 26+):
 * the app's preview channel on the TV home screen (alpac_new_episodes/episodes_channel_id) takes
 * the chosen icon as its logo.
 */
public final class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        long channelId = context.getSharedPreferences("alpac_new_episodes", 0).getLong("episodes_channel_id", -1L);
        if (channelId < 0) return;
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), IconManager.current(context).icon);
        try (OutputStream out = context.getContentResolver().openOutputStream(TvContract.buildChannelLogoUri(channelId))) {
            if (logo != null && out != null) logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            android.util.Log.w("AlpacIcon", "channel logo: " + e);
        }
    }
}

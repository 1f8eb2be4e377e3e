/*
 * Reaches the platform MediaSession held two fields deep inside the compat wrapper and sets the
 * component that receives its media-button broadcasts.
 */
package app.session;

import android.content.ComponentName;
import android.media.session.MediaSession;

public abstract class MediaSessionHelper {
    public static void setMediaButtonReceiver(final f3.f0_2 compat, final ComponentName mediaButtonBroadcastReceiver) {
        final MediaSession session = compat.a.a;
        session.setMediaButtonBroadcastReceiver(mediaButtonBroadcastReceiver);
    }
}

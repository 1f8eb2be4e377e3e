/*
 * Turns a binder into an IMediaController: a null binder gives null, a local implementation
 * registered under the interface name is returned directly, and anything else is wrapped in a
 * MediaControllerProxy.
 */
package app.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class MediaControllerStub extends Binder implements IMediaController {
    public static IMediaController asInterface(IBinder iBinder) {
        if (iBinder == null) return null;
        final IInterface code = iBinder.queryLocalInterface("androidx.media3.session.IMediaController");
        if (code == null || !(code instanceof IMediaController)) {
            final MediaControllerProxy s = new MediaControllerProxy();
            s.remote = iBinder;
            return s;
        }
        return (IMediaController) code;
    }
}

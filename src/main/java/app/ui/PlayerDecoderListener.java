package app.ui;

import androidx.media3.ui.PlayerView;

import cc.valrebex.tv.PlayerActivity;
import cc.valrebex.tv.R;

import playback.diagnostics.MediaUtils;

/**
 * Reacts only to decoder names and the first rendered frame. All other callbacks are left empty.
 */
public final class PlayerDecoderListener implements x0.b_2 {
    public final PlayerActivity activity;

    public PlayerDecoderListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(m0.s1_2 size) {}

    @Override
    public final void b(int state) {}

    @Override
    public final void c(x0.a_2 event, String decoderName) {
        // Stored both on the activity and in the static MediaUtils field, which keeps the last
        // name reported by any player.
        activity.videoDecoderName = decoderName;
        MediaUtils.videoDecoder = decoderName;
    }

    @Override
    public final void d(m0.r0_2 error) {}

    @Override
    public final void e(w0.f_2 cues) {}

    @Override
    public final void f(x0.a_2 event, Object output) {
        // Both first-frame flags are set before updateDecoderInfo is called.
        MediaUtils.firstFrameRendered = true;
        PlayerActivity activity = this.activity;
        activity.firstFrameRendered = true;
        PlayerActivity.updateDecoderInfo(activity);
        PlayerView view = (PlayerView) this.activity.findViewById(R.id.player_view);
        // If the view is not found, only the flags and decoder info are updated.
        if (view != null) {
            this.activity.adjustPlayerView(view);
        }
    }

    @Override
    public final void g(m0.y0_2 tracks, f4.e_2 selection) {}

    @Override
    public final void h(l1.g_2 metadata) {}

    @Override
    public final void i(x0.a_2 event, int count, long time) {}

    @Override
    public final void j(x0.a_2 event, String decoderName) {
        // Mirrors the video case: the activity and the static field get the same name.
        activity.audioDecoderName = decoderName;
        MediaUtils.audioDecoder = decoderName;
    }

    @Override
    public final void k(x0.a_2 event, l1.g_2 metadata) {}
}

/*
 * Converts between the player's millisecond positions and seconds. Seeks are clamped at zero, and
 * nothing happens when no player exists.
 */
package app.ui;

import cc.valrebex.tv.PlayerActivity;

/*
 * Playback position access in seconds for the player screen.
 */
public final class PlayerPosition
{
	public final PlayerActivity activity;

	public PlayerPosition(final PlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * Falls back to savedPosition when player is null; for example, 90500 ms returns 90.5.
	 */
	public double getPosition() {
		final PlayerActivity d = this.activity;
		final androidx.media3.exoplayer.ExoPlayer player = d.player;
		long n;
		if (player != null) {
			n = player.getCurrentPosition();
		}
		else {
			n = d.savedPosition;
		}
		return n / 1000.0;
	}

	public void setPosition(final double n) {
		final androidx.media3.exoplayer.ExoPlayer b = this.activity.player;
		if (b != null) {
			// The cast truncates toward zero, so 1.9999 s becomes 1999 ms, and a negative request
			// becomes 0.
			long n2 = (long)(n * 1000);
			if (n2 < 0L) {
				n2 = 0L;
			}
			b.seekTo(n2);
		}
	}

	public void seekBy(final int n) {
		final androidx.media3.exoplayer.ExoPlayer b = this.activity.player;
		if (b != null) {
			// Example: at 5000 ms, seekBy(-10) computes -5000, which is clamped to 0. No upper
			// bound is applied.
			long n2 = n * 1000L + b.getCurrentPosition();
			if (n2 < 0L) {
				n2 = 0L;
			}
			b.seekTo(n2);
		}
	}
}

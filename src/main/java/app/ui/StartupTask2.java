/*
 * A Runnable for the home screen, selected by kind. Kind 0 requests focus on the hero play button
 * outright. Kind 1 does the same only while the home list lacks focus, and stops once a request
 * succeeds. Any other kind fetches the latest release and its manifest inline, and when the
 * version is new enough it posts a SessionOrUpdateTask to the main looper. That posted task is the
 * only way the check's result reaches the UI.
 */
package app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.net.ComparisonUtils;
import app.session.SessionOrUpdateTask;
import cc.valrebex.tv.MainActivity;
import cc.valrebex.tv.R;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Home screen tasks: kinds 0 and 1 move focus to the hero play button,
 * any other kind checks for a newer release and offers the update.
 */
public final class StartupTask2
implements Runnable
{
	public final int kind;
	public final MainActivity activity;

	public StartupTask2(final MainActivity activity, final int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void run() {
		final int kind = this.kind;
		String manifestUrl = null;
		switch (kind) {
			case 0: {
				final Activity a2 = this.activity;
				final boolean loginPrompted = MainActivity.loginPrompted;
				final View viewById = a2.findViewById(R.id.hero_play);
				if (viewById != null) {
					viewById.requestFocus();
				}
				return;
			}
			case 1: {
				final MainActivity appCtx = this.activity;
				// initialized records that focus was placed; once it is true, later runs do
				// nothing.
				if (!appCtx.initialized) {
					final View homeList = appCtx.homeList;
					if (homeList == null) {
						// homeList must be assigned before this runs; otherwise the
						// uninitialized-property exception is thrown.
						Intrinsics.throwUninitializedPropertyAccessException("homeList");
						throw null;
					}
					if (!homeList.hasFocus()) {
						final View viewById2 = appCtx.findViewById(R.id.hero_play);
						// initialized is set only when requestFocus succeeds, so a failed attempt
						// can be retried on a later run.
						if (viewById2 != null && viewById2.requestFocus()) {
							appCtx.initialized = true;
						}
					}
				}
				return;
			}
			default: {
				final String substring = this.activity.getApplicationContext().getSharedPreferences("alpac_updater", 0).getString("releases_url", "https://releases.example");
				final MainActivity appCtx = this.activity;
				try {
					// When p8.q_2.V matches "/", the base goes through p8.i_2.e0 before the fixed
					// latest-release path is appended.
					final JSONArray opt = ComparisonUtils.fetchJson((p8.q_2.V(substring, "/", false)
							? p8.i_2.e0(substring) : substring)
							.concat("/api/v1/releases/latest?product=alpac-tv&channel=stable"))
							.optJSONArray("assets");
					if (opt != null) {
						final int length = opt.length();
						String apkUrl = null;
						// If several assets share a name, the last one wins. Both the manifest and
						// the APK must be found to continue.
						for (int i = 0; i < length; i++) {
							final JSONObject jsonObject = opt.getJSONObject(i);
							final String optString = jsonObject.optString("name");
							if (Intrinsics.areEqual(optString, "androidtv.json")) {
								manifestUrl = jsonObject.optString("browser_download_url");
							}
							else if (Intrinsics.areEqual(optString, "ALPAC-androidtv.apk")) {
								apkUrl = jsonObject.optString("browser_download_url");
							}
						}
						if (manifestUrl != null && apkUrl != null) {
							final JSONObject w2 = ComparisonUtils.fetchJson(manifestUrl);
							final int opt2 = w2.optInt("versionCode", 0);
							// An update is offered only when versionCode exceeds both 109 and any
							// declined version. For example, 115 with 112 declined qualifies, but
							// 112 with 112 declined does not.
							if (opt2 > 109 && opt2 > appCtx.getApplicationContext()
									.getSharedPreferences("alpac_updater", 0).getInt("declined_version_code", 0)) {
								final String versionName = w2.optString("versionName", "");
								final String notes = w2.optString("notes", "");
								// The task receives the version code, APK URL, version name and
								// notes, and runs on the main thread.
								new Handler(Looper.getMainLooper()).post(new SessionOrUpdateTask(appCtx, opt2, apkUrl, versionName, notes));
							}
						}
					}
				}
				catch (final Exception ex) {
					// Any exception, network and JSON errors included, only logs a warning, and
					// nothing is shown to the user.
					Log.w("AlpacUpdater", "update check failed: " + ex);
				}
				return;
			}
		}
	}
}

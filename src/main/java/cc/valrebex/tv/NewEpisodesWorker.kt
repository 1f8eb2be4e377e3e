/*
 * Compares a pair of counts for up to 30 "tv" entries with the values saved in shared preferences,
 * and adds a preview card to a home-screen channel for each entry whose counts changed. doWork
 * first copies the saved token into a static field and restores the host. It then loads entries
 * through ApiClient, asks MediaDataLoader for each entry's counts and writes the updated "seen"
 * JSON back. Only after that does it build and insert the programs.
 */
package cc.valrebex.tv

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.ui.AlpacApi
import app.ui.ApiClient
import app.ui.HostResolver
import app.ui.MediaDataLoader
import app.ui.NewEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Фоновая проверка новых серий: сверяет номера последних серий сериалов с сохранёнными. */
class NewEpisodesWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {
    override suspend fun doWork(): Result {
        // Preview programs need API 26. On older devices the job reports success without doing
        // anything, so it does not retry.
        if (Build.VERSION.SDK_INT < 26) return Result.success()
        val app = applicationContext
        // An absent token becomes an empty string, and the check below then ends the job as a
        // success.
        android.support.v4.media.session.c_2.a_3 = app.applicationContext.getSharedPreferences("alpac_auth", Context.MODE_PRIVATE)
            .getString("lampac_token", "").orEmpty()
        HostResolver.restoreHost(app)
        if (android.support.v4.media.session.c_2.a_3.isEmpty()) return Result.success()

        // A load that throws or yields null asks WorkManager to retry. An empty tv list counts as
        // success.
        val merged = runCatching { ApiClient.loadEntries() }.getOrNull() ?: return Result.retry()
        val tvTop = merged.filter { it.type == "tv" }.take(30)
        if (tvTop.isEmpty()) return Result.success()

        val prefs = app.getSharedPreferences("alpac_new_episodes", Context.MODE_PRIVATE)
        val seen = JSONObject(prefs.getString("seen", "{}") ?: "{}")
        // On the first run there is no "seen" key yet. All counts are recorded as a baseline and
        // no cards are made, so episodes that already exist are not announced.
        val firstRun = !prefs.contains("seen")
        val found = ArrayList<NewEpisode>()
        for (t in tvTop) {
            val counts = runCatching {
                // If the lookup throws or returns null, the entry is skipped and keeps its old
                // stored value.
                withContext(Dispatchers.IO) { MediaDataLoader(1, t.id).invoke() as Pair<Int, Int>? }
            }.getOrNull() ?: continue
            val (total, seg) = counts
            val key = t.id.toString()
            val value = "$total:$seg"
            // Values are stored as "total:seg", so 2 and 5 give "2:5". Any difference from the
            // stored string, even a lower number, counts as new.
            if (seen.optString(key) == value) continue
            seen.put(key, value)
            if (!firstRun) found.add(NewEpisode(t.id, total, seg, t.title, t.poster))
        }
        // The map is saved even when nothing was found, so the first-run baseline persists.
        prefs.edit().putString("seen", seen.toString()).apply()

        if (found.isNotEmpty()) Log.i("AlpacEpisodes", "new episodes: ${found.size}")
        if (Build.VERSION.SDK_INT >= 26 && found.isNotEmpty()) {
            val channelId = AlpacApi.createChannel(app, "episodes_channel_id", "ALPAC: Новые серии", false)
            AlpacApi.configureChannel(app, channelId)
            for (e in found) {
                val program = PreviewProgram.Builder()
                    .setChannelId(channelId)
                    .setType(3)
                    .setTitle(e.title)
                    .setShortDescription("Новая серия · S${e.season}:E${e.episode}")
                    .setPosterArtUri(e.poster?.let { Uri.parse(it) })
                    .setPosterArtAspectRatio(5)
                    .setIntentUri(AlpacApi.buildIntentUri("tv", e.tmdbId, false))
                    .setInternalProviderId("tv:${e.tmdbId}:${e.season}:${e.episode}")
                    .build()
                // Insert failures are swallowed for each card, so one failed insert does not stop
                // the remaining cards.
                runCatching {
                    app.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues())
                }
            }
            Log.i("AlpacChannels", "new episodes channel: ${found.size} cards")
        }
        return Result.success()
    }
}

package app.ui

import cc.valrebex.tv.DetailsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Add-to-downloads flow. Fetches the source list again when a season/episode
 * other than the one on screen is requested, picks the selected voice+quality,
 * then enqueues the download via [DownloadManager] and reports the outcome.
 */
class AddDownloadJob(
    private val activity: DetailsActivity,
    private val request: Title,
    private val seasonNumber: Int,
    private val episodeNumber: Int,
    private val silent: Boolean
) {
    /**
     * Refetching for another episode and resolving the URL are network calls, so this is expected
     * to run off the main thread.
     */
    suspend fun run() {
        if (!silent) activity.showToast("Готовим загрузку…")

        // Any exception while fetching or looking up collapses to null, so failures and "no
        // matching source" get the same toast.
        val chosen = runCatching {
            // The list is fetched again only for a real season (above 0) that differs from the
            // on-screen season or episode; otherwise the loaded list is reused.
            val voice = if (seasonNumber > 0 &&
                (seasonNumber != activity.selectedSeason || episodeNumber != activity.selectedEpisode)
            ) {
                val list = ApiClient.fetchWithFilters(request, seasonNumber, episodeNumber)
                // In a freshly fetched list the voice is matched by id, falling back to the first one
                list.voices.firstOrNull { it.id == activity.selectedVoiceId } ?: list.voices.firstOrNull()
            } else {
                activity.sourceList?.voices?.getOrNull(activity.selectedIndex)
            }
            // If the selected quality has no entry, the first entry of byQuality is taken.
            voice?.byQuality
                ?.get(activity.selectedQuality)
                ?: voice?.byQuality?.values?.firstOrNull()
        }.getOrNull()

        if (chosen == null) {
            activity.showToast("Не удалось получить поток")
            return
        }

        // The request describes the voice currently selected on screen
        val voice = activity.sourceList?.voices?.getOrNull(activity.selectedIndex)
        // Errors from resolving or enqueueing are logged and become AddOutcome(false, null), which
        // uses the silent-aware message below.
        val result = runCatching {
            val url = ApiClient.resolveUrl(chosen)
            val mediaReq = Recipe2(
                request.id,
                request.type,
                seasonNumber,
                episodeNumber,
                voice?.id ?: "",
                voice?.name ?: "",
                activity.selectedQuality ?: ""
            )
            withContext(Dispatchers.IO) {
                DownloadHelper.instance.addDownload(
                    activity, mediaReq, request.title, request.poster, request.year, url
                )
            }
        }.getOrElse { e ->
            WebLog.logError("downloads", "add failed ${request.id}", e.message)
            AddOutcome(false, null)
        }
        if (result.ok) {
            if (!silent) activity.showToast("Добавлено в «Загрузки»")
        } else {
            val detail = result.reason
            // A reason is shown even in silent mode; without one, silent runs show nothing.
            if (detail != null) {
                activity.showToast(
                    "Не скачано: $detail. " +
                            "Офлайн не воспроизведётся — выберите другое качество или озвучку"
                )
            } else if (!silent) {
                activity.showToast("Источник не поддался загрузке — попробуйте другую озвучку")
            }
        }
        // Runs after every attempt that got a stream, whether it succeeded or failed.
        DetailsActivity.updateDownloadButton(activity)
    }
}

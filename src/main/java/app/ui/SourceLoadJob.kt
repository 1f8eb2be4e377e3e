/*
 * Coroutine body that loads the playback sources for the title shown in DetailsActivity, picks a
 * voice and a quality, and updates that screen's buttons and status line. A remembered voice is
 * looked up first by id and then by name, and the voice that is chosen is stored back as the new
 * preference. With no voices, the play and option buttons are hidden. On an error, it either shows
 * a message or waits 900 ms and calls loadSources(true), depending on showError.
 */
package app.ui

import android.view.View
import cc.valrebex.tv.DetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SourceLoadJob(private val activity: DetailsActivity, private val showError: Boolean) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        try {
            // Without loaded details there is nothing to look up, so the job ends quietly.
            val item = activity.details ?: return
            // A failed catalog fetch is ignored and the source lookup still goes ahead.
            if (ApiClient.settings == null) runCatching { ApiClient.fetchCatalog() }
            // Series pass the chosen season and episode; movies pass nulls.
            val resolved = if (activity.isTv) {
                ApiClient.fetchWithFilters(item, activity.selectedSeason, activity.selectedEpisode)
            } else {
                ApiClient.fetchWithFilters(item, null, null)
            }
            activity.sourceList = resolved
            if (resolved.voices.isEmpty()) {
                activity.status.text = "Источники не найдены"
                activity.play.visibility = View.GONE
                activity.bVoice.visibility = View.GONE
                activity.bQuality.visibility = View.GONE
                activity.bParty.visibility = View.GONE
                return
            }

            // Match the remembered voice by id, then by name, else take the first one
            val preferredIndex = resolved.voices.indexOfFirst { it.id == activity.preferredVoiceId }
            activity.selectedIndex = if (preferredIndex >= 0) preferredIndex
                else resolved.voices.indexOfFirst { it.name.equals(activity.preferredVoiceName, ignoreCase = true) }.coerceAtLeast(0)

            val qualities = activity.getQualityKeys(activity.selectedIndex)
            // The remembered quality is kept only if this voice offers it. Otherwise the default for
            // these qualities is used.
            activity.selectedQuality = activity.pendingPoster?.takeIf { it in qualities }
                ?: DetailsActivity.defaultQuality(qualities)

            val selectedVoice = resolved.voices.getOrNull(activity.selectedIndex)
            // The choice is stored as the new preference, so the next load picks the same voice
            // again.
            if (selectedVoice != null) {
                activity.preferredVoiceId = selectedVoice.id
                activity.preferredVoiceName = selectedVoice.name
            }

            activity.bVoice.visibility = View.VISIBLE
            activity.bQuality.visibility = View.VISIBLE
            activity.bParty.visibility = View.VISIBLE

            // The focus chain is set up only after the buttons are visible, so hidden buttons are
            // not part of it.
            activity.setupFocusChain()
            activity.updateVoiceQualityButtons()

            val bestRelease = ReleaseRanker.pickBestRip(resolved.voices)

            // For example "Доступно: 1080p, 720p  ·  ⚠ name (экранка)" when the best release
            // counts as low quality; with no best release only the list is shown.
            activity.status.text = buildString {
                append("Доступно: ")
                append(resolved.qualities.joinToString(", "))
                if (bestRelease.isNotEmpty()) {
                    append("  ·  ")
                    append(if (ReleaseRanker.isLowQuality(bestRelease)) "⚠ $bestRelease (экранка)" else bestRelease)
                }
            }

            activity.play.visibility = View.VISIBLE
            activity.play.isEnabled = true
            activity.play.requestFocus()
            activity.updateDownloadButton()

            if (activity.autoPlay) {
                // The flag is cleared before starting, so a later load of sources does not start
                // playback again.
                activity.autoPlay = false
                activity.playVideo()
            }
        } catch (error: Exception) {
            if (showError) {
                activity.status.text = activity.errorMessage(error)
            } else {
                delay(900)
                activity.loadSources(true)
            }
        }
    }
}

package app.ui

import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cc.valrebex.tv.DetailsActivity
import cc.valrebex.tv.PlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Screen jobs launched as coroutine blocks, one class with a `kind` per job. The `null` the Java
 * callers pass in the place of a continuation is ignored.
 */
class ActivityCoroutine private constructor(
    @JvmField val kind: Int,
    @JvmField val activity: Any?,
    @JvmField val arg: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
) : suspend (CoroutineScope) -> Unit {

    constructor(activity: Any?, arg: Any?, continuation: Any?, kind: Int) : this(kind, activity, arg, null, null)
    constructor(activity: Any?, arg: Any?, arg2: Any?, continuation: Any?, kind: Int) : this(kind, activity, arg, arg2, null)
    /** The form with three arguments and no kind (ActionClickListener2, torrents). */
    constructor(activity: Any?, arg: Any?, arg2: Any?, arg3: Any?, continuation: Any?) : this(-1, activity, arg, arg2, arg3)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            // 0: DetailsActivity trailer (activity, YouTube key, label)
            0 -> playTrailer(activity as DetailsActivity, arg as String, arg2 as String)
            // 1: DetailsActivity episode picker (activity, title)
            1 -> pickEpisode(activity as DetailsActivity, arg as Title)
            // 2: DetailsActivity mark seen (activity, title)
            2 -> toggleSeen(activity as DetailsActivity, arg as Title)
            // 3: PlayerMenuAction (playerActivity, optionLabel, optionKey): the reason code and its label
            3 -> reportProblem(activity as android.content.Context, arg as String, arg2 as String)

            // 4: SourceDialogClickListener (activity, url, auth)
            4 -> checkTorrServer(activity as cc.valrebex.tv.ProfilesActivity)

            // -1: ActionClickListener2 torrents (torrentsActivity, recipe, dialog, torrentItem): resume
            // the saved torrent file of the title.
            -1 -> resumeTorrentFile(
                activity as cc.valrebex.tv.TorrentsActivity, arg3 as TorrentItem, arg2 as android.app.Dialog, arg as Recipe,
            )

            else -> Unit
        }
    }
}

/** The trailer's video stream (the YouTube service, RemoteCall kind 2) in the player. */
private suspend fun playTrailer(activity: DetailsActivity, key: String, label: String) {
    val play = runCatching {
        withContext(Dispatchers.IO) { runBody<YtPlay?>(RemoteCall(2, null, key, label)) }
    }.getOrNull()
    if (play == null || play.url.isEmpty()) {
        Toast.makeText(activity, "Трейлер недоступен", Toast.LENGTH_SHORT).show()
        return
    }
    val intent = Intent(activity, PlayerActivity::class.java)
    intent.putExtra("url", play.url)
    intent.putExtra("title", label)
    activity.startActivity(intent)
}

/**
 * The episodes of the chosen season in a list (names from TMDB, else just numbers); picking one
 * hands its number to DetailsActions (kind 6 and up).
 */
private suspend fun pickEpisode(activity: DetailsActivity, info: Title) {
    val season = activity.selectedSeason
    val fetched: List<EpisodeInfo> = runCatching {
        withContext(Dispatchers.IO) { TmdbFetchJob(info.id, season).run() }
    }.getOrDefault(emptyList())
    val episodes = fetched.ifEmpty {
        (1..activity.episodesIn(season)).map { EpisodeInfo(it, "Серия $it", "", null, 0) }
    }
    val (dialog, list) = UiUtils.createDialog(560, activity, "Сезон $season")
    val actions = DetailsActions(activity, 6)
    val watched = (activity.watchProgress?.watched ?: "").split(',').toSet()
    for (episode in episodes) {
        val selected = episode.number == activity.selectedEpisode
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.VERTICAL
        row.setPadding(UiUtils.toPx(activity, 16), UiUtils.toPx(activity, 10), UiUtils.toPx(activity, 16), UiUtils.toPx(activity, 10))
        AlpacApi.applyFocusStyle(row)
        row.background = UiUtils.selectedBackground(activity, selected)
        row.onFocusChangeListener = FocusBackground(activity, episode.number, activity.selectedEpisode, 2)
        row.setOnClickListener(DialogClickHandler(dialog, actions, episode, 2))
        val name = TextView(activity)
        val mark = if (watched.contains("$season:${episode.number}")) "  ✓" else ""
        name.text = "${episode.number}. ${episode.name}$mark"
        name.setTextColor(if (selected) -1 else -2104594)
        name.textSize = 16f
        row.addView(name)
        if (episode.overview.isNotEmpty()) {
            val overview = TextView(activity)
            overview.text = episode.overview
            overview.setTextColor(0xFF9298AD.toInt())
            overview.textSize = 13f
            overview.maxLines = 2
            overview.gravity = Gravity.START
            row.addView(overview)
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = UiUtils.toPx(activity, 8)
        list.addView(row, params)
        if (selected) row.post(DelayedAction(row, 3))
    }
    dialog.show()
}

/**
 * Marks the chosen episode (a series) or the title (a movie) watched, or unmarks it when it already
 * is: the history entry is saved with the new watched list and progress (an unmarked movie's entry
 * is deleted).
 */
private suspend fun toggleSeen(activity: DetailsActivity, info: Title) {
    val entry = activity.watchProgress
    val key = "${activity.selectedSeason}:${activity.selectedEpisode}"
    val updated: HistoryEntry?
    if (activity.isTv) {
        val watched = (entry?.watched ?: "").split(',').filter { it.isNotBlank() }.toMutableList()
        val seen = activity.isCurrentEpisodeSeen()
        if (seen) watched.remove(key) else watched.add(key)
        updated = if (seen && entry != null) {
            HistoryEntry(info.id, info.type, info.title, info.poster, entry.progress, entry.position,
                entry.season, entry.episode, watched.joinToString(","), activity.totalEpisodes())
        } else {
            HistoryEntry(info.id, info.type, info.title, info.poster, 1.0, 0.0,
                activity.selectedSeason, activity.selectedEpisode, watched.joinToString(","), activity.totalEpisodes())
        }
    } else {
        updated = if ((entry?.progress ?: 0.0) >= 0.97) null
        else HistoryEntry(info.id, info.type, info.title, info.poster, 1.0, 0.0, 0, 0, "", 0)
    }
    // HistorySync and RemoteFetch hand a failed request back as a boxed failure, not a throw.
    val failed = try {
        val answer = withContext(Dispatchers.IO) {
            if (updated == null) runBody<Any?>(RemoteFetch(info.id, info.type, null))
            else StreamResolver.load(activity, updated.tmdbId, updated.type, updated.title, updated.poster,
                updated.progress, updated.position, updated.season, updated.episode, updated.watched, updated.totalEpisodes)
        }
        w7.h_2.a(answer) != null
    } catch (e: Exception) {
        true
    }
    if (failed) {
        Toast.makeText(activity, "Не удалось сохранить отметку", Toast.LENGTH_SHORT).show()
        return
    }
    activity.watchProgress = updated
    activity.updateSeenButton()
}

/**
 * The custom torrent-stream server just saved: says whether it answers, through the app's cached
 * server check (ApiRequestTask variant 2), which reads the saved address and login.
 */
private suspend fun checkTorrServer(activity: cc.valrebex.tv.ProfilesActivity) {
    // The check caches its answer per address; the login saved with it may be new.
    TorrentHelper.lastState = null
    val state = withContext(Dispatchers.IO, asSuspendBlock(ApiRequestTask(2, null, 2))) as AvailabilityState
    activity.showToast(
        when (state) {
            AvailabilityState.Available -> "TorrServer отвечает"
            AvailabilityState.Forbidden -> "TorrServer не пускает: проверьте логин и пароль"
            else -> "TorrServer не отвечает — проверьте адрес"
        }
    )
}

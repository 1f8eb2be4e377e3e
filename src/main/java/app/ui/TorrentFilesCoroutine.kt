/*
 * Fetches a torrent's video files from the torrent server, or prepares a file with the on-device
 * engine, and then hands the result to the player choice or the file picker. TorrentFilesCoroutine
 * only records a mode, chosen by which constructor was called, and forwards it to runTorrentFiles,
 * which routes to fetchTorrentFiles or loadEmbeddedFile. Network and engine work runs on
 * Dispatchers.IO. Dismissing the dialog, toasts, pickers and dialogs happen back in the calling
 * context. Failures are logged through WebLog and become a toast or a dialog offering another
 * attempt; resumeTorrentFile reuses the same file lookup.
 */
package app.ui

import android.app.AlertDialog
import android.app.Dialog
import app.lifecycle.BackgroundTaskCoroutine
import cc.valrebex.tv.TorrentsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * The screen's torrent-file job, launched as a coroutine block; the argument order picks the mode:
 * (activity, torrent, dialog) lists the files on the torrent server, (dialog, torrent, activity)
 * prepares the torrent with the on-device engine. The `null` in the place of a continuation is
 * ignored.
 */
class TorrentFilesCoroutine private constructor(
    private val activity: TorrentsActivity,
    private val torrent: TorrentItem,
    private val dialog: Dialog,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Argument order selects mode 0, the server file list.
     */
    constructor(activity: TorrentsActivity, torrent: TorrentItem, dialog: Dialog, continuation: Any?) :
        this(activity, torrent, dialog, 0)

    /**
     * Swapped order selects mode 1, on-device preparation.
     */
    constructor(dialog: Dialog, torrent: TorrentItem, activity: TorrentsActivity, continuation: Any?) :
        this(activity, torrent, dialog, 1)

    override suspend fun invoke(scope: CoroutineScope) {
        activity.runTorrentFiles(mode, activity, torrent, dialog)
    }
}

internal suspend fun TorrentsActivity.runTorrentFiles(mode: Int, activity: TorrentsActivity, torrent: TorrentItem, dialog: Dialog) {
    // Only 0 takes the server path; 1 and every other value fall through to on-device preparation.
    when (mode) {
        0 -> fetchTorrentFiles(activity, torrent, dialog)

        else -> loadEmbeddedFile(activity, torrent, dialog)
    }
}

private suspend fun fetchTorrentFiles(
    activity: TorrentsActivity,
    torrent: TorrentItem,
    dialog: Dialog
) {
    try {
        // The lookup runs on IO, and execution resumes in the caller's context, so the dismissal
        // and UI calls below run there.
        val files = withContext(Dispatchers.IO) {
            torrentFiles(activity, torrent.magnet)
        }
        // Dismissing before any branch means every successful outcome, the empty list included,
        // closes the progress dialog.
        dialog.dismiss()
        WebLog.logEvent(
            "torrents", "files «${torrent.title.take(80)}»",
            "${files.size} видео"
        )

        if (files.isEmpty()) {
            activity.showToast("В торренте нет видеофайлов")
            return
        }

        // A single file skips the picker: a one-element list goes straight to player choice with
        // files[0] plus the full list, while two or more open the picker.
        if (files.size == 1) {
            activity.pickPlayer(activity.playerChoiceAction(torrent, files[0], files))
        } else {
            TorrentsActivity.showFilePicker(activity, torrent, files)
        }
    } catch (e: TorrentForbiddenException) {
        dialog.dismiss()
        activity.showToast("Торренты отключены для вашего аккаунта")
    } catch (e: Exception) {
        dialog.dismiss()
        WebLog.logError(
            "torrents", "files failed «${torrent.title.take(80)}»", e.message
        )
        // The positive button offers the on-device engine and the neutral button retries, each
        // through TorrentDialogListener; cancel has no listener.
        AlertDialog.Builder(activity)
            .setTitle("TorrServer не отвечает")
            .setMessage(
                "Не удалось получить список файлов через TorrServer. " +
                    "Сыграть встроенным клиентом (на устройстве)?"
            )
            .setPositiveButton("Встроенным", TorrentDialogListener(activity, torrent, 0))
            .setNeutralButton("Повторить", TorrentDialogListener(activity, torrent, 1))
            .setNegativeButton("Отмена", null)
            .show()
    }
}

private suspend fun loadEmbeddedFile(
    activity: TorrentsActivity,
    torrent: TorrentItem,
    dialog: Dialog
) {
    try {
        val prepared = withContext(Dispatchers.IO) {
            // The task is invoked with the withContext scope; a result that is not a PreparedFile
            // fails the cast, and that exception lands in the catch below.
            @Suppress("UNCHECKED_CAST")
            (BackgroundTaskCoroutine(activity, torrent, null, 5) as suspend CoroutineScope.() -> Any?)(this) as PreparedFile
        }
        dialog.dismiss()
        WebLog.logEvent(
            "torrents", "embedded ready «${torrent.title.take(80)}»", prepared.fileName
        )
        // No server file and an empty list are passed, and the non-null embedded value makes
        // playerChoiceAction return ActivityActions.
        activity.pickPlayer(
            activity.playerChoiceAction(
                torrent = torrent,
                file = null,
                allFiles = emptyList(),
                embedded = prepared
            )
        )
    } catch (e: Exception) {
        dialog.dismiss()
        // The shared engine cache is released before the retry dialog is shown.
        EmbedTorrentCache.INSTANCE.release()
        WebLog.logError(
            "torrents", "embedded failed «${torrent.title.take(80)}»", e.message
        )
        // When the exception carries no message, a hint about seeders is shown instead.
        AlertDialog.Builder(activity)
            .setTitle("Не удалось подготовить торрент")
            .setMessage(e.message ?: "Проверьте, что торрент раздаётся (есть сиды).")
            .setPositiveButton("Повторить", TorrentDialogListener(activity, torrent, 2))
            .setNegativeButton("Отмена", null)
            .show()
    }
}

/** The torrent's video files on the torrent server (its stat answer), sorted by path. */
@Suppress("UNCHECKED_CAST")
private suspend fun torrentFiles(activity: TorrentsActivity, magnet: String): List<TorrentFile> = coroutineScope {
    (TorrentRequest(activity, magnet, null, 0) as suspend CoroutineScope.() -> Any?)(this) as List<TorrentFile>
}

/**
 * The player choice's action: play the picked file from the torrent server, or the file the
 * on-device engine prepared.
 */
internal fun TorrentsActivity.playerChoiceAction(
    torrent: TorrentItem,
    file: TorrentFile?,
    allFiles: List<TorrentFile>,
    embedded: PreparedFile? = null,
): (Any?) -> Any? =
    if (embedded != null) ActivityActions(this, torrent, embedded, 4)
    else PlayerChoiceAction(this, torrent, file, allFiles)

/**
 * Resume: the files of the saved torrent, the saved (or next) episode among them, then the player
 * choice; with no match the file picker.
 */
internal suspend fun resumeTorrentFile(activity: TorrentsActivity, torrent: TorrentItem, dialog: Dialog, recipe: Recipe) {
    // Both catch branches return, so the code below runs only with a successfully fetched list.
    val files = try {
        withContext(Dispatchers.IO) { torrentFiles(activity, torrent.magnet) }
    } catch (e: TorrentForbiddenException) {
        dialog.dismiss()
        activity.showToast("Торренты отключены для вашего аккаунта")
        return
    } catch (e: Exception) {
        dialog.dismiss()
        WebLog.logError("torrents", "resume failed «${torrent.title.take(80)}»", e.message)
        activity.showToast("Не удалось получить список файлов")
        return
    }
    // Only the success path dismisses here; each failure branch has already dismissed.
    dialog.dismiss()
    if (files.isEmpty()) {
        activity.showToast("В торренте нет видеофайлов")
        return
    }
    // A null result, meaning no file matched the recipe, falls back to the file picker.
    val file = TorrentsActivity.findResumeFile(activity, files, recipe)
    if (file != null) activity.pickPlayer(activity.playerChoiceAction(torrent, file, files))
    else TorrentsActivity.showFilePicker(activity, torrent, files)
}

package app.ui

import android.app.AlertDialog
import android.app.Dialog
import cc.valrebex.tv.TorrentsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Mode 0 lists files through TorrServer; every other value goes to the on-device embedded client.
 */
internal suspend fun TorrentsActivity.runTorrentFiles(mode: Int, activity: TorrentsActivity, torrent: TorrentItem, dialog: Dialog) {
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
        val files = withContext(Dispatchers.IO) {
            TorrentsApi.magnetFiles(activity, torrent.magnet)
        }
        // Every path, success or failure, dismisses the progress dialog after returning from the
        // IO work.
        dialog.dismiss()
        AppLog.logEvent(
            "torrents", "files «${torrent.title.take(80)}»",
            "${files.size} видео"
        )

        if (files.isEmpty()) {
            activity.showToast("В торренте нет видеофайлов")
            return
        }

        // A single video skips the chooser and goes straight to player selection.
        if (files.size == 1) {
            activity.pickPlayer(activity.playerChoiceAction(torrent, files[0], files))
        } else {
            activity.showFileChooser(torrent, files)
        }
    } catch (e: TorrentsApi.TorrentForbiddenException) {
        dialog.dismiss()
        activity.showToast("Торренты отключены для вашего аккаунта")
    } catch (e: Exception) {
        dialog.dismiss()
        AppLog.logError(
            "torrents", "files failed «${torrent.title.take(80)}»", e.message
        )
        // TorrServer failures offer the embedded client or a retry instead of just failing.
        AlertDialog.Builder(activity)
            .setTitle("TorrServer не отвечает")
            .setMessage(
                "Не удалось получить список файлов через TorrServer. " +
                    "Сыграть встроенным клиентом (на устройстве)?"
            )
            .setPositiveButton("Встроенным") { _, _ ->
                activity.playTorrentEmbedded(torrent)
            }
            .setNeutralButton("Повторить") { _, _ ->
                activity.loadTorrentFiles(activity, torrent)
            }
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
            EmbeddedTorrent.prepare(activity, torrent.magnet)
        }
        dialog.dismiss()
        AppLog.logEvent(
            "torrents", "embedded ready «${torrent.title.take(80)}»", prepared.fileName
        )
        activity.pickPlayer(
            activity.playerChoiceAction(
                torrent = torrent,
                file = null,
                allFiles = emptyList(),
                embeddedPath = prepared.localUrl
            )
        )
    } catch (e: Exception) {
        dialog.dismiss()
        // The embedded client is released on failure before the retry dialog is shown.
        EmbeddedTorrent.release()
        AppLog.logError(
            "torrents", "embedded failed «${torrent.title.take(80)}»", e.message
        )
        AlertDialog.Builder(activity)
            .setTitle("Не удалось подготовить торрент")
            .setMessage(e.message ?: "Проверьте, что торрент раздаётся (есть сиды).")
            .setPositiveButton("Повторить") { _, _ ->
                activity.playTorrentEmbedded(torrent)
            }
            .setNegativeButton("Отмена", null)
            .show()
    }
}

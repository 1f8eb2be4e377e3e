/*
 * Turns download state changes from the media3 DownloadManager into a per-download error message,
 * kept in the shared DownloadHelper.cache map keyed by request id. A download in any state other
 * than failed clears its entry. A failed one logs a warning and stores a short message chosen from
 * the error text. The other listener callbacks do nothing, so the map changes only through
 * onDownloadChanged.
 */
package app.ui;

import android.util.Log;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Only onDownloadChanged does any work; the other callbacks are empty.
 */
public final class DownloadErrorListener implements DownloadManager.Listener {
   @Override
   public final void onInitialized(DownloadManager manager) {
   }

   @Override
   public final void onIdle(DownloadManager manager) {
   }

   @Override
   public final void onDownloadRemoved(DownloadManager manager, Download download) {
   }

   @Override
   public final void onDownloadsPausedChanged(DownloadManager manager, boolean paused) {
   }

   @Override
   public final void onWaitingForRequirementsChanged(DownloadManager manager, boolean flag) {
   }

   @Override
   public final void onDownloadChanged(DownloadManager manager, Download download, Exception error) {
      k8.h_2.e(download, "download");
      DownloadRequest request = download.request;
      // Only failed downloads (state 4) keep an error message.
      if (download.state != 4) {
         // Clearing on every non-failed update means a download that leaves the failed state loses
         // its old message on its next change.
         DownloadHelper.cache.remove(request.id);
      } else {
         StringBuilder logLine = new StringBuilder();
         logLine.append("download failed ");
         logLine.append(request.id);
         logLine.append(": ");
         logLine.append(error);
         Log.w("AlpacDownloads", logLine.toString());
         ConcurrentHashMap cache = DownloadHelper.cache;
         String id = request.id;
         // The cause is preferred over the wrapping exception when it exists, so the text matched
         // below comes from the underlying error; a null error gives empty text.
         Throwable reason = error;
         if (error != null) {
            Throwable cause = error.getCause();
            if (cause != null) {
               reason = cause;
            }
         }

         String text = reason != null ? reason.toString() : null;
         if (text == null) {
            text = "";
         }

         String message;
         // The checks run in a fixed order: network markers, then "403", then "404", then
         // disk-space markers, then the raw-text fallback. So text that holds both "UnknownHost"
         // and "404" gets the network message.
         if (!p8.i_2.c0(text, "UnknownHost", true) && !p8.i_2.c0(text, "no network", true)) {
            if (p8.i_2.c0(text, "403", false)) {
               message = "источник отказал (403)";
            } else if (p8.i_2.c0(text, "404", false)) {
               message = "поток уже недоступен";
            } else if (!p8.i_2.c0(text, "ENOSPC", true) && !p8.i_2.c0(text, "space", true)) {
               if (p8.i_2.l0(text)) {
                  message = "не удалось скачать";
               } else {
                  message = p8.i_2.z0(60, p8.i_2.w0(text, '.', text));
               }
            } else {
               message = "нет места";
            }
         } else {
            message = "нет сети";
         }

         cache.put(id, message);
      }

   }
}

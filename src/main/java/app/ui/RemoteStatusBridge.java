/*
 * Static bridge between the app and a remote-control WebSocket. start records the application
 * context and device id, then ensureConnected opens a socket to the active host's "/nws" path.
 * pushStatus reads the current player and foreground activity and sends a remote:status event
 * through sendEvent. sendKey replays a key press on the current activity. Every field here is a
 * volatile static, so writes made on one thread are seen by the others.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import cc.valrebex.tv.PlayerActivity;
import kotlin.ResultKt;
import okhttp3.Request;
import okhttp3.WebSocket;
import org.json.JSONArray;
import org.json.JSONObject;
import androidx.media3.common.Player;
import text.StringExtensions;

import java.util.Locale;

public final class RemoteStatusBridge {
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public static volatile WebSocket client;
   public static volatile boolean connected;
   public static volatile String deviceId = "";
   public static volatile PlayerPosition playerState;
   public static volatile Context appContext;
   public static volatile Activity currentActivity;

   public static final void ensureConnected() {
      // A connection is attempted only when none is marked connected, a device id is set and no
      // socket object exists. The initial empty deviceId blocks it.
      if (!connected && deviceId.length() != 0 && client == null) {
         String host = HostResolver.activeHost;
         // An https host becomes wss and an http host becomes ws; the rest of the string is
         // unchanged.
         String url = host.replace("https://", "wss://").replace("http://", "ws://");
         char[] trimChars = new char[]{'/'};
         int index = url.length() - 1;
         CharSequence trimmed;
         // drop trailing slashes
         trim: {
            // Scans backwards from the end while characters are '/', then keeps the prefix up to
            // the last other character. For example, "abc//" trims to "abc".
            if (index >= 0) {
               while (true) {
                  int previous = index - 1;
                  char current = url.charAt(index);
                  int match = 0;
                  while (true) {
                     if (match >= trimChars.length) {
                        match = -1;
                        break;
                     }

                     if (current == trimChars[match]) {
                        break;
                     }

                     match++;
                  }

                  if (match < 0) {
                     trimmed = url.subSequence(0, index + 1);
                     break trim;
                  }

                  if (previous < 0) {
                     break;
                  }

                  index = previous;
               }
            }

            // Reached only when the string is empty or made entirely of '/', which gives an empty
            // result.
            trimmed = "";
         }

         String socketUrl = android.support.v4.media.session.a_2.i(trimmed.toString(), "/nws");
         Request.Builder builder = new Request.Builder();
         builder.url(socketUrl);
         Request request = builder.build();
         // The socket is stored in client right away, so a repeated call sees a non-null client
         // and opens no second socket.
         client = HttpClientHolder.client.newWebSocket(request, new RemoteSocketListener());
      }
   }

   public static final void start(Context context) {
      String token = android.support.v4.media.session.c_2.a_3;
      String value = token;
      if (token.length() == 0) {
         value = "";
      }

      // With an empty token, the method returns before touching any shared state.
      if (value.length() == 0) {
         return;
      }

      // Stores the application context, which lives as long as the process, instead of the
      // caller's context.
      appContext = context.getApplicationContext();
      deviceId = AlpacApi.getDeviceId(context);
      // Resetting connected lets ensureConnected attempt a new connection.
      connected = false;
      ensureConnected();
   }

   public static final void pushStatus() {
      try {
         WebSocket socket = client;
         // Nothing is sent unless a socket object and a device id are both present.
         if (socket == null || deviceId.length() == 0) {
            return;
         }

         PlayerPosition handle = playerState;
         boolean notPlaying = false;
         Status position;
         if (handle != null) {
            PlayerActivity activity = handle.activity;
            Player player = activity.player;
            String title = activity.title;
            boolean playing;
            if (player != null && player.isPlaying()) {
               playing = true;
            } else {
               playing = false;
            }

            // Position and duration are converted from milliseconds to seconds, so 90500 becomes
            // 90.5. A negative duration, which Media3 reports when the length is unknown, becomes
            // 0.
            double current = (player != null ? player.getCurrentPosition() : 0L) / 1000.0;
            long duration;
            if (player != null) {
               duration = player.getDuration();
            } else {
               duration = 0L;
            }

            if (duration < 0L) {
               duration = 0L;
            }

            position = new Status(title, playing, current, duration / 1000.0);
         } else {
            position = null;
         }

         // When there is no player handle or the title is null, the fallback title is sent.
         String title = "Demo Player";
         if (position != null && position.title != null) {
            title = position.title;
         }

         JSONObject status = (new JSONObject()).put("title", title);
         Activity activity = currentActivity;
         String page;
         if (activity != null) {
            // The page name is the activity's simple class name without an "Activity" suffix, in
            // lower case. For example, PlayerActivity gives "player".
            page = StringExtensions.removeSuffix(activity.getClass().getSimpleName(), "Activity").toLowerCase(Locale.ROOT);
         } else {
            page = "";
         }

         // currentTime and current carry the same value. Without a player, all three numbers are 0
         // and playing is false.
         JSONObject payload = status.put("page", page).put("playing", position != null ? position.playing : notPlaying).put("currentTime", position != null ? position.current : 0.0D).put("current", position != null ? position.current : 0.0D).put("duration", position != null ? position.duration : 0.0D);
         // The status object is serialized to a JSON string and placed in args after the device id
         // and the event name.
         JSONArray args = new JSONArray().put(deviceId).put("remote:status").put(payload.toString());
         sendEvent(socket, "events", args);
      } catch (Throwable error) {
         // Rethrows the original throwable without wrapping it, so a checked JSONException reaches
         // the caller unchanged.
         throw sneakyThrow(error);
      }
   }

   public static final void sendEvent(WebSocket socket, String method, JSONArray args) {
      try {
         // The message is a JSON object with "method" and "args" keys. Any failure while building
         // or sending it is caught, and the failure value is discarded.
         String message = new JSONObject().put("method", method).put("args", args).toString();
         socket.send(message);
      } catch (Throwable error) {
         ResultKt.createFailure(error);
      }
   }

   public static final void sendKey(int keyCode) {
      Activity activity = currentActivity;
      if (activity == null) {
         return;
      }

      try {
         // Dispatches a down event (action 0) and then an up event (action 1) with the same key
         // code, making one full key press.
         activity.dispatchKeyEvent(new KeyEvent(0, keyCode));
         activity.dispatchKeyEvent(new KeyEvent(1, keyCode));
      } catch (Throwable error) {
         ResultKt.createFailure(error);
      }
   }

   // rethrows checked exceptions without wrapping them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

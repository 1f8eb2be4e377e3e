package app.host;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ui.HostResolver;
import app.ui.HttpClientHolder;
import app.ui.WebLog;

import kotlin.jvm.internal.Ref;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small jobs handed to a thread or a handler, one `kind` per job; target and payload are what that
 * job works on.
 */
public final class PrepareRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object payload;

    public PrepareRunnable(Object target, int kind) {
        this(target, kind, null);
    }

    public PrepareRunnable(Object target, int kind, Object payload) {
        this.target = target;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            // 18: IptvActivity list focus (IPTV): the rebuilt channel list goes back to the section it
            // showed first.
            case 18: {
                cc.valrebex.tv.IptvActivity activity = (cc.valrebex.tv.IptvActivity) target;
                activity.channelList.scrollToPosition(activity.lastVisiblePosition);
                return;
            }

            // 17: DispatchTask kind 20 (profiles): the host probe is done; its callback runs here, on the main thread
            case 17: {
                ((kotlin.jvm.functions.Function0) target).invoke();
                return;
            }
            // 21: ProfilesDialogAction (profiles): the torrent cache limit changed, so trim the cache to it
            case 21: {
                app.ui.CacheManager.trimTorrentCache((android.content.Context) target);
                return;
            }

            case 24: {
                // WebLog.flush: the buffered warnings and errors go to /lite/weblog; a failed send
                // is dropped, they are not buffered again.
                List entries = (List) ((Ref.ObjectRef) target).element;
                try {
                    JSONObject body = new JSONObject()
                            .put("sid", WebLog.sessionTag)
                            .put("ua", WebLog.userAgent)
                            .put("logs", new JSONArray(entries));
                    Request request = new Request.Builder()
                            .url(HostResolver.activeHost + "/lite/weblog")
                            .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                            .build();
                    try (Response response = HttpClientHolder.client.newCall(request).execute()) {
                        response.code();
                    }
                } catch (Throwable e) {
                    android.util.Log.i("AlpacWeblog", "send failed: " + e);
                }
                return;
            }
            default:
                return;
        }
    }
}

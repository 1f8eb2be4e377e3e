package cc.valrebex.tv;

import java.time.Duration;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/** Test side calls to the stand-in server, as the user's other devices or the server's own jobs would make them. */
final class StandInCalls {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().callTimeout(Duration.ofSeconds(5)).build();

    private StandInCalls() {
    }

    /** A request with the account's cookie: GET with the parameters in the query, POST with them as a form. */
    static JSONObject call(String base, String token, String method, String path, Map<String, String> params) throws Exception {
        Request.Builder request = new Request.Builder().header("Cookie", "lampac_token=" + token);
        if (method.equals("GET")) {
            HttpUrl.Builder url = HttpUrl.get(base + path).newBuilder();
            params.forEach(url::addQueryParameter);
            request.url(url.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            request.url(base + path).post(form.build());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}

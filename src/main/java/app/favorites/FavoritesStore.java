package app.favorites;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ui.Channel;

/**
 * The favourite IPTV channels kept on the device: prefs {@code alpac_iptv}, key {@code favs}, a
 * JSON array of channel objects, newest first (the channel menu writes it).
 */
public final class FavoritesStore {
    private FavoritesStore() {
    }

    /** The stored channels; an unreadable entry or value reads as none. */
    public static List<Channel> getFavorites(Context context) {
        String raw = context.getApplicationContext().getSharedPreferences("alpac_iptv", 0).getString("favs", null);
        List<Channel> channels = new ArrayList<>();
        if (raw == null) {
            return channels;
        }
        try {
            JSONArray array = new JSONArray(raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null || o.optString("id").isEmpty()) {
                    continue;
                }
                String logo = o.optString("logo");
                String quality = o.optString("quality");
                channels.add(new Channel(o.optString("id"), o.optString("name"), logo.isEmpty() ? null : logo,
                        o.optString("group"), quality.isEmpty() ? null : quality, o.optString("tvgId"), o.optInt("catchupDays")));
            }
        } catch (org.json.JSONException e) {
            return new ArrayList<>();
        }
        return channels;
    }

    /** Whether the channel with this id is among the stored favourites. */
    public static boolean isFavorite(Context context, String channelId) {
        for (Channel c : getFavorites(context)) {
            if (c.id.equals(channelId)) {
                return true;
            }
        }
        return false;
    }
}

package app.ui;

import android.net.Uri;

import java.util.List;

import kotlin.text.MatchResult;

/**
 * Rewrites one #EXT-X-MAP match of an HLS playlist (kind 3): the hash parameter of the playlist's
 * own query is added to the map URI, so the init segment is fetched with the same access. URIs of
 * another host and URIs that already carry a hash are left as they are.
 */
public final class UriRewriter {
    public final String host;
    public final int kind;
    public final String hashParam;

    public UriRewriter(String host, int kind, String hashParam) {
        this.host = host;
        this.kind = kind;
        this.hashParam = hashParam;
    }

    /** The replacement text for a match of (prefix)(uri)(closing quote). */
    public String a(MatchResult match) {
        List<String> groups = match.getGroupValues();
        String uri = groups.get(2);
        String otherHost = Uri.parse(uri).getHost();
        if (uri.contains("hash=") || otherHost != null && host != null && !otherHost.equalsIgnoreCase(host)) {
            return match.getValue();
        }
        return groups.get(1) + uri + (uri.contains("?") ? "&" : "?") + hashParam + groups.get(3);
    }
}

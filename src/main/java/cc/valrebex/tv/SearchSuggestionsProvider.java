/*
 * Answers the system search box with one suggestion row per title found for the typed query. query
 * reads the text from the URI or the selection arguments, sets up the shared api and host, runs
 * DetailsLoader through x_2.p and turns each title into a row of COLUMNS. Writes change nothing
 * and report so.
 */
package cc.valrebex.tv;

import a.a_2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import android.annotation.NonNull;

import p8.i_2;
import p8.p_2;

import q8.x_2;

import android.app.Application;

import app.ui.AlpacApi;
import app.ui.DetailsLoader;
import app.ui.HostResolver;
import app.ui.Title;

import x7.j_2;
import x7.k_2;

/**
 * Read-only provider for the global search box: returns up to 10 titles for the typed query,
 * each pointing to "alpac://title/<type>/<id>".
 */
public final class SearchSuggestionsProvider extends ContentProvider {
    /**
     * Standard search-suggestion column names; their order fixes the order of values in each
     * addRow below, and suggest_intent_data carries the deep link.
     */
    public static final String[] COLUMNS = {"_id", "suggest_text_1", "suggest_text_2", "suggest_result_card_image", "suggest_content_type", "suggest_production_year", "suggest_intent_data"};

    @Override
    public final Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(COLUMNS);
        final Context context = getContext();
        if (context == null) return cursor;
        // The query is the last path segment, otherwise the first selection argument.
        String query = uri.getLastPathSegment();
        if (query == null) {
            query = selectionArgs == null || selectionArgs.length == 0 ? null : selectionArgs[0];
            if (query == null) query = "";
        }
        query = i_2.B0(query).toString();
        // Short queries and the unfilled "search_suggest_query" placeholder give no rows.
        if (query.length() < 2 || query.equals("search_suggest_query")) return cursor;
        try {
            // The api and host are set up inside the try, before loading, so a failure here also
            // ends with an empty cursor.
            AlpacApi.instance.init((Application) context.getApplicationContext());
            HostResolver.restoreHost(context);
            int i = 0;
            for (final Object obj : j_2.q0((Iterable) x_2.p(new DetailsLoader(query, null, 4)), 10)) {
                // i counts rows from 0 and becomes each row's _id, so three titles get ids 0, 1
                // and 2.
                final int i2 = i + 1;
                if (i < 0) k_2.V();
                final Title item = (Title) obj;
                final Object sort = Integer.valueOf(i);
                final String title = item.title, type = item.type;
                final String year = item.year;
                // The second line is built from the year and "Сериал" for type "tv" or "Фильм" for
                // any other type, with " · " as separator.
                final String line2 = j_2.i0(x7.i_2.H(new String[]{year, "tv".equals(type) ? "Сериал" : "Фильм"}), " · ", null, null, null, 62);
                final String poster = item.poster != null ? item.poster : "";
                Integer yearNumber;
                // The year is 0 when the title has none or p_2.T returns null for it.
                final int yearValue = year != null && (yearNumber = p_2.T(year)) != null ? yearNumber : 0;
                cursor.addRow(new Object[]{(Integer) sort, title, line2, poster, "video/*", Integer.valueOf(yearValue), "alpac://title/" + type + "/" + item.id});
                i = i2;
            }
        } catch (final Throwable th) {
            // Suggestions are best-effort: a failure leaves the cursor as filled so far.
            a_2.f(th);
        }
        return cursor;
    }

    @Override public final boolean onCreate() { return true; }
    /**
     * insert returns null, and update and delete report zero rows.
     */
    @Override public final Uri insert(@NonNull Uri uri, ContentValues contentValues) { return null; }
    @Override public final int update(@NonNull Uri uri, ContentValues contentValues, String s, String[] strArr) { return 0; }
    @Override public final int delete(@NonNull Uri uri, String str, String[] strArr) { return 0; }
    /**
     * The search-suggestion list MIME type, whatever URI is asked.
     */
    @Override public final String getType(@NonNull Uri uri) { return "vnd.android.cursor.dir/vnd.android.search.suggest"; }
}

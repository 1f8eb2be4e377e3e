package cc.valrebex.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** System search suggestions from the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsProviderTest {
    private StandInServer server;
    private SearchSuggestionsProvider provider;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        Context app = RuntimeEnvironment.getApplication();
        // the provider starts the app's host lookup itself, from the saved host
        app.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        provider = Robolectric.setupContentProvider(SearchSuggestionsProvider.class, "cc.valrebex.tv.search");
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aQueryGivesMatchingTitlesThatOpenTheirDetails() {
        Cursor c = provider.query(Uri.parse("content://cc.valrebex.tv.search/search_suggest_query/%D1%82%D0%B8%D1%85"),
                null, null, null, null);
        assertEquals(2, c.getCount());
        Set<String> rows = new HashSet<>();
        while (c.moveToNext()) {
            rows.add(c.getString(c.getColumnIndexOrThrow("suggest_text_1")) + " | "
                    + c.getString(c.getColumnIndexOrThrow("suggest_text_2")) + " | "
                    + c.getInt(c.getColumnIndexOrThrow("suggest_production_year")) + " | "
                    + c.getString(c.getColumnIndexOrThrow("suggest_intent_data")));
            assertTrue(c.getString(c.getColumnIndexOrThrow("suggest_result_card_image")).endsWith(".jpg"));
        }
        Set<String> expected = new HashSet<>();
        expected.add("Тихий дом | 2022 · Фильм | 2022 | alpac://title/movie/1003");
        expected.add("Тихий кабинет | 2016 · Сериал | 2016 | alpac://title/tv/2007");
        assertEquals(expected, rows);
    }

    @Test
    public void shortQueriesAndThePlaceholderGiveNothing() {
        assertEquals(0, provider.query(Uri.parse("content://cc.valrebex.tv.search/search_suggest_query/%D1%82"),
                null, null, null, null).getCount());
        assertEquals(0, provider.query(Uri.parse("content://cc.valrebex.tv.search/search_suggest_query"),
                null, null, null, null).getCount());
    }
}

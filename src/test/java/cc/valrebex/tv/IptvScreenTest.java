package cc.valrebex.tv;

import static cc.valrebex.tv.HomeTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.ChannelSectionAdapter;
import app.ui.Channel;
import app.ui.HostResolver;

import kotlin.Pair;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The IPTV screen against the stand-in server: playlists, sections, filters, playing, favourites, archive. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class IptvScreenTest {
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        String base = server.start();
        context.getSharedPreferences("alpac_launcher", 0).edit().putString("last_good_host", base).commit();
        HostResolver.activeHost = base;
        android.support.v4.media.session.c_2.a_3 = "";
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @SuppressWarnings("unchecked")
    private static List<Pair<String, List<Channel>>> sections(IptvActivity activity) {
        RecyclerView.Adapter<?> adapter = activity.channelList.getAdapter();
        return adapter == null ? new ArrayList<>() : (List<Pair<String, List<Channel>>>) ((ChannelSectionAdapter) adapter).sections;
    }

    private static List<String> titles(IptvActivity activity) {
        List<String> out = new ArrayList<>();
        for (Pair<String, List<Channel>> s : sections(activity)) {
            out.add(s.getFirst());
        }
        return out;
    }

    private IptvActivity start() throws InterruptedException {
        IptvActivity activity = Robolectric.buildActivity(IptvActivity.class).setup().get();
        idleUntil("the channel sections", () -> !sections(activity).isEmpty());
        return activity;
    }

    /** The first channel card of the first section, laid out. */
    private static View firstCard(IptvActivity activity) throws InterruptedException {
        idleUntil("the cards", () -> {
            View row = activity.channelList.getChildAt(0);
            RecyclerView rail = row == null ? null : row.findViewById(R.id.rail_list);
            return rail != null && rail.getChildCount() > 0;
        });
        RecyclerView rail = activity.channelList.getChildAt(0).findViewById(R.id.rail_list);
        return rail.getChildAt(0);
    }

    @Test
    public void channelsInGroupSectionsWithWhatIsOnAndWithoutTheAdultGroup() throws Exception {
        IptvActivity activity = start();
        assertEquals(List.of("Общие", "Новости", "Кино", "Детские", "Спорт", "Познавательные", "Музыка"), titles(activity));
        List<Channel> cinema = sections(activity).get(2).getSecond();
        assertEquals("ch3", cinema.get(0).id);
        assertEquals("ch9", cinema.get(1).id);
        for (Pair<String, List<Channel>> s : sections(activity)) {
            for (Channel c : s.getSecond()) {
                assertNotNull(c.name, c.nowTitle);
            }
        }
        Button chooser = activity.findViewById(R.id.iptv_playlist);
        assertEquals(View.VISIBLE, chooser.getVisibility());
        assertEquals("Основной", chooser.getText().toString());
    }

    @Test
    public void theSensitiveSettingShowsTheAdultGroup() throws Exception {
        String token = server.signIn("Зритель");
        android.support.v4.media.session.c_2.a_3 = token;
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "/capi/settings")
                .header("Cookie", "lampac_token=" + token).post(new FormBody.Builder().add("sensitive", "1").build()).build()).execute()) {
            assertTrue(r.isSuccessful());
        }
        IptvActivity activity = start();
        assertTrue(titles(activity).toString(), titles(activity).contains("Для взрослых 18+"));
    }

    @Test
    public void theSearchBoxKeepsChannelsWhoseNameOrGroupMatches() throws Exception {
        IptvActivity activity = start();
        ((EditText) activity.findViewById(R.id.iptv_search)).setText("НОВОСТ");
        assertEquals(List.of("Новости"), titles(activity));
        ((EditText) activity.findViewById(R.id.iptv_search)).setText("мир");
        assertEquals(List.of("Детские"), titles(activity));
        assertEquals("ch4", sections(activity).get(0).getSecond().get(0).id);
    }

    @Test
    public void aClickTogglesTheFavouriteOnTheDeviceAndOnTheServer() throws Exception {
        IptvActivity activity = start();
        firstCard(activity).performClick();
        idleUntil("the favourite on the server", () -> favouritesOnServer().contains("ch1"));
        assertEquals("★ Избранные каналы", titles(activity).get(0));
        assertEquals("ch1", sections(activity).get(0).getSecond().get(0).id);
        idleUntil("the toast", () -> "Добавлено в избранное".equals(ShadowToast.getTextOfLatestToast()));

        firstCard(activity).performClick();
        idleUntil("the favourite gone from the server", () -> !favouritesOnServer().contains("ch1"));
        assertEquals("Общие", titles(activity).get(0));
    }

    @Test
    public void theMenuPlaysTheChannel() throws Exception {
        IptvActivity activity = start();
        firstCard(activity).performLongClick();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("☆ В избранное", items.getAdapter().getItem(1));
        assertEquals("🕓 Архив", items.getAdapter().getItem(2));
        shadowOf(items).performItemClick(0);
        idleUntil("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Первый городской", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith(server.baseUrl() + "/media/sample.mp4?channel=ch1"));
    }

    private String favouritesOnServer() {
        try (Response r = http.newCall(new Request.Builder().url(server.baseUrl() + "/api/iptv/favorites").build()).execute()) {
            return new JSONObject(r.body().string()).getJSONArray("favorites").toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theArchivePlaysAPastProgrammeOfTheChannel() throws Exception {
        IptvActivity activity = start();
        Channel news = sections(activity).get(1).getSecond().get(0);
        activity.showChannelMenu(news);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        idleUntil("the archive", () -> ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount() > 3);
        AlertDialog archive = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Архив · Новости 24", shadowOf(archive).getTitle().toString());
        shadowOf(archive.getListView()).performItemClick(1);
        idleUntil("the player", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        assertTrue(url, url.contains("channel=ch2") && url.contains("&start=") && url.contains("&duration=3600"));
    }

    @Test
    public void pickingTheOtherPlaylistReloadsItsChannels() throws Exception {
        IptvActivity activity = start();
        activity.findViewById(R.id.iptv_playlist).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
        idleUntil("the regional playlist", () -> titles(activity).contains("Региональные"));
        assertEquals(List.of("Кино", "Региональные"), titles(activity));
        assertEquals("regional", context.getSharedPreferences("iptv", 0).getString("playlist", null));
        assertEquals("Региональные", ((Button) activity.findViewById(R.id.iptv_playlist)).getText().toString());
    }

    @Test
    public void withoutPlaylistsItSaysSo() throws Exception {
        server.close();
        IptvActivity activity = Robolectric.buildActivity(IptvActivity.class).setup().get();
        idleUntil("the message", () -> "Нет доступных плейлистов IPTV".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sections(activity).isEmpty());
    }
}

package cc.valrebex.tv;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.AsyncTasks;
import app.host.PrepareRunnable;

import app.adapters.ChannelSectionAdapter;

import app.lifecycle.b0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.ui.ActionDialogListener;
import app.ui.BaseActivity;
import app.ui.Channel;
import app.ui.IptvAction;
import app.ui.IptvLoader;
import app.ui.ScreenType;
import app.ui.SearchTextWatcher;

import app.util.AppUtils;

import k8.Intrinsics;

import p8.g_2;
import p8.StringsKt;

import q8.BuildersKt;

import app.favorites.FavoritesStore;

import kotlin.Pair;

import x7.j_2;
import x7.l_2;
import x7.EmptyList;

public final class IptvActivity extends BaseActivity {

    public static final int initialMode = 0;
    public RecyclerView channelList;

    public final g_2 adultFilter = new g_2("adult|xxx|porn|erotic|hardcore|sex|18\\+|эрот|порно|взросл", 0);

    /**
     * When set, onResume reruns applyFilter. Nothing here clears it.
     */
    public boolean pendingReload;
    /**
     * The full, unfiltered channel list. applyFilter does nothing while it is empty.
     */
    public List value = EmptyList.h;
    public String searchQuery = "";
    /**
     * Adapter position of the first visible item, saved before the adapter is swapped.
     */
    public int lastVisiblePosition;

    /**
     * Menu positions: 0 watch, 1 favourite toggle, 2 archive. The archive item exists only when
     * archiveDays > 0.
     */
    public final void showChannelMenu(Channel channel) {
        String str = channel.id;
        List list = FavoritesStore.getFavorites(this);
        boolean isFavorite = false;
        if (!list.isEmpty()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((Channel) it.next()).id.equals(str)) {
                    isFavorite = true;
                }
            }
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add("▶ Смотреть");
        arrayList.add(isFavorite ? "★ Убрать из избранного" : "☆ В избранное");
        if (channel.archiveDays > 0) {
            arrayList.add("🕓 Архив");
        }
        new AlertDialog.Builder(this).setTitle(channel.name).setItems((CharSequence[]) arrayList.toArray(new String[0]), new ActionDialogListener(this, 1, channel)).show();
    }

    public final void toggleFavorite(Channel channel) {
        BuildersKt.l(b0_2.b(this), null, new AsyncTasks(this, channel, null, 2), 3);
    }

    /**
     * Filters by searchQuery and builds sections: favourites first, then groups in first-seen
     * order. It then tries to restore the scroll position.
     */
    public final void applyFilter() {
        if (this.value.isEmpty()) {
            return;
        }
        RecyclerView recyclerView = this.channelList;
        if (recyclerView == null) {
            Intrinsics.h("list");
            throw null;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Number number = null;
        LinearLayoutManager manager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (manager != null) {
            View firstChild = manager.H0(0, manager.v(), false);
            // Only a non-negative position replaces the saved one, so an empty layout keeps the
            // previous value.
            int position = firstChild == null ? -1 : manager.getPosition(firstChild);
            if (position >= 0) {
                number = Integer.valueOf(position);
            }
            if (number != null) {
                lastVisiblePosition = number.intValue();
            }
        }

        String str = this.searchQuery;

        // Locale.ROOT keeps case folding independent of the device language.
        Locale locale = Locale.ROOT;
        String lowerCase = str.toLowerCase(locale);
        Intrinsics.d(lowerCase, "toLowerCase(...)");
        List<Channel> list;
        // An empty query shows every channel.
        if (lowerCase.length() == 0) {
            list = value;
        } else {
            // совпадение по названию или по группе канала
            ArrayList matches = new ArrayList();
            // A channel matches when the query occurs in its name or in its group.
            for (Object o : value) {
                Channel candidate = (Channel) o;
                String name = candidate.name.toLowerCase(locale);
                Intrinsics.d(name, "toLowerCase(...)");
                if (!StringsKt.c0(name, lowerCase, false)) {
                    String group = candidate.group.toLowerCase(locale);
                    Intrinsics.d(group, "toLowerCase(...)");
                    if (!StringsKt.c0(group, lowerCase, false)) {
                        continue;
                    }
                }
                matches.add(o);
            }
            list = matches;
        }

        ArrayList items = new ArrayList();
        // No match: an empty adapter replaces the old list and lastVisiblePosition keeps its
        // value.
        if (list.isEmpty()) {
            RecyclerView listView = channelList;
            if (listView == null) {
                Intrinsics.h("list");
                throw null;
            }

            IptvAction onChannelClick = new IptvAction(this, 0);
            IptvAction onChannelLongClick = new IptvAction(this, 1);

            ChannelSectionAdapter adapter = new ChannelSectionAdapter(items, onChannelClick, onChannelLongClick);
            listView.setAdapter(adapter);

            Toast.makeText(this, "Ничего не найдено", Toast.LENGTH_SHORT).show();
            return;
        }

        Iterable iterable = FavoritesStore.getFavorites(this);
        ArrayList arrayList = new ArrayList(l_2.W(iterable, 10));
        Iterator it2 = iterable.iterator();
        while (it2.hasNext()) {
            arrayList.add(((Channel) it2.next()).id);
        }
        Set favoriteIds = j_2.u0(arrayList);

        ArrayList arrayList2 = new ArrayList();
        Iterator it3 = list.iterator();
        while (it3.hasNext()) {
            Object next = it3.next();
            if (favoriteIds.contains(((Channel) next).id)) {
                arrayList2.add(next);
            }
        }

        // The favourites section appears only if a matching channel is a favourite. Those channels
        // also stay in their own group.
        if (!arrayList2.isEmpty()) {
            items.add(new Pair("★ Избранные каналы", arrayList2));
        }

        // LinkedHashMap keeps groups in the order they first appear. A channel with an empty group
        // goes under "Каналы".
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        Iterator it4 = list.iterator();
        while (it4.hasNext()) {
            Channel channelObj = (Channel) it4.next();
            Object obj = channelObj.group;
            if (((String) obj).length() == 0) {
                obj = "Каналы";
            }
            Object arrayList3 = linkedHashMap.get(obj);
            if (arrayList3 == null) {
                arrayList3 = new ArrayList();
                linkedHashMap.put(obj, arrayList3);
            }
            ((List) arrayList3).add(channelObj);
        }

        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
            items.add(new Pair((String) entry.getKey(), (List) entry.getValue()));
        }

        RecyclerView recyclerView2 = this.channelList;
        if (recyclerView2 == null) {
            Intrinsics.h("list");
            throw null;
        }

        IptvAction onChannelClick2 = new IptvAction(this, 2);
        IptvAction onChannelLongClick2 = new IptvAction(this, 3);

        ChannelSectionAdapter adapter2 = new ChannelSectionAdapter(items, onChannelClick2, onChannelLongClick2);
        recyclerView2.setAdapter(adapter2);

        // Counts sections, not channels. Restoring is skipped for 0, which is already the top, and
        // for positions past the end.
        int itemCount = items.size();
        int i = this.lastVisiblePosition;
        if (1 <= i && i < itemCount) {
            RecyclerView recyclerView3 = this.channelList;
            if (recyclerView3 != null) {
                recyclerView3.post(new PrepareRunnable(this, 18));
            } else {
                Intrinsics.h("list");
                throw null;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iptv);
        AppUtils.setupBottomNav(this, ScreenType.TV);
        Resources resources = getResources();
        // Width in dp: 1080 px at density 3.0 is 360 dp, so the title is hidden.
        float widthDp = (float) (resources.getDisplayMetrics().widthPixels / resources.getDisplayMetrics().density);
        // на узких экранах заголовок скрываем
        if (widthDp < 600.0f) {
            View titleView = findViewById(R.id.iptv_title);
            if (titleView != null) {
                titleView.setVisibility(8);
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.iptv_list);
        this.channelList = recyclerView;
        if (recyclerView == null) {
            Intrinsics.h("list");
            throw null;
        }
        recyclerView.setLayoutManager(new AnchoredLayoutManager(this, 1, 40));
        TextView textView = (TextView) findViewById(R.id.iptv_search);
        textView.addTextChangedListener(new SearchTextWatcher(0, this));
        BuildersKt.l(b0_2.b(this), null, new IptvLoader(this, null), 3);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The filter is reapplied only when a reload is pending.
        if (this.pendingReload) {
            applyFilter();
        }
    }
}

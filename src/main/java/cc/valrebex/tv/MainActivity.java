/*
 * Drives a TV home screen. onCreate connects a vertical RecyclerView to a HeroRailAdapter, sets up
 * the top navigation buttons, reads the saved token, and starts the login, profile-picker and
 * background start-up work. updateRails merges the current hero title with the featured, extra and
 * TMDB rails into one row list. It drops titles in dark genres when the adult filter is on, keeps
 * only the first rail of each name, and shows three skeleton rows when nothing is left. It then
 * diffs the new rows against the adapter's rows and replays the result as batched adapter events,
 * so the adapter must exist first. onResume starts a refresh job only when refreshOnResume is set
 * and the profile value has changed or a minute has passed.
 */
package cc.valrebex.tv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.c_2;
import android.view.View;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import app.host.DispatchTask;

import app.lifecycle.b0_2;

import j3.b_2;
import j3.l_2;
import j3.m_2;
import j3.n_2;
import j3.o_2;
import j3.p_2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;
import q8.x_2;

import app.tasks.AsyncTasks;

import app.ui.ActionClickListener2;
import app.ui.AlpacApi;
import app.ui.ApiClient;
import app.ui.BaseActivity;
import app.ui.DiscoverFeedLoader;
import app.ui.FocusScaleListener;
import app.ui.GenreFilter;
import app.ui.HeroItem;
import app.ui.HeroRailAdapter;
import app.ui.HostResolver;
import app.ui.Title;
import app.ui.NavBadgeTask;
import app.ui.NavigationHandler;
import app.ui.ProfilesResult;
import app.ui.ProviderFilter;
import app.ui.Rail;
import app.ui.RemoteStatusBridge;
import app.ui.Skeleton;
import app.ui.StartupTask;
import app.ui.StartupTask2;
import app.ui.TmdbFetchJob;

import app.util.PrepareCallback;

import kotlin.Pair;

import x7.j_2;
import x7.k_2;
import x7.r_2;

public final class MainActivity extends BaseActivity {
  /**
   * Static and volatile, so the login screen opens at most once per process, even across several
   * instances of this activity; onCreate sets it before it starts LoginActivity.
   */
  public static volatile boolean loginPrompted = false;
  /**
   * Process-wide guard that openProfilePicker sets just before it starts the picker, so later
   * calls from any instance do nothing.
   */
  public static volatile boolean profilePickerShown = false;

  public RecyclerView homeList;
  public HeroRailAdapter railAdapter;
  public boolean initialized = false;

  public Title currentTitle = null;
  /**
   * These rails reach the screen only while enabledSources contains "tmdb"; updateRails places
   * them after featuredRails and extraRails.
   */
  public List tmdbRails = r_2.h;
  public Object featuredRails = r_2.h;
  public List extraRails = r_2.h;
  public final String sortOrder = "popularity.desc";
  public Set enabledSources = j_2.u0(ProviderFilter.providers);
  public final HashMap cache = new HashMap();
  /**
   * While false, updateRails shows skeleton rows for an empty result and onResume skips its
   * refresh check entirely.
   */
  public boolean refreshOnResume = false;
  public Job pendingRefresh = null;
  /**
   * Starts at -1, so the first qualifying onResume sees a change whenever ApiClient.lastStatusCode
   * differs from -1.
   */
  public int lastProfileId = -1;
  public long lastRefreshTime = 0;
  public Job refreshJob = null;

  /**
   * Precondition: id must exist in the current layout, because the found view is used without a
   * null check and a missing id throws a NullPointerException.
   */
  public final void setupNavButton(int id, Class targetActivity) {
    View btn = findViewById(id);
    btn.setOnClickListener(new ActionClickListener2(this, 8, targetActivity));
    AlpacApi.applyFocusStyle(btn);
    btn.setOnFocusChangeListener(new FocusScaleListener(1));
  }

  /**
   * Each Pair couples a rail title with the job that loads it, in display order. There are seven
   * TmdbFetchJob entries with int arguments 0 to 6, then nineteen DiscoverFeedLoader entries bound
   * to this activity and told apart only by their int argument.
   */
  public final List buildRailSpecs() {
    return k_2.T(new Pair[]{
      new Pair("Фильмы недели", new TmdbFetchJob(2, null, 0)),
      new Pair("Сериалы недели", new TmdbFetchJob(2, null, 1)),
      new Pair("Сейчас популярно", new TmdbFetchJob(2, null, 2)),
      new Pair("Новинки кино", new TmdbFetchJob(2, null, 3)),
      new Pair("Скоро в кино", new TmdbFetchJob(2, null, 4)),
      new Pair("Топ рейтинга", new TmdbFetchJob(2, null, 5)),
      new Pair("Лучшие сериалы", new TmdbFetchJob(2, null, 6)),
      new Pair("Боевики", new DiscoverFeedLoader(this, null, 17)),
      new Pair("Комедии", new DiscoverFeedLoader(this, null, 18)),
      new Pair("Фантастика", new DiscoverFeedLoader(this, null, 0)),
      new Pair("Триллеры", new DiscoverFeedLoader(this, null, 1)),
      new Pair("Ужасы", new DiscoverFeedLoader(this, null, 2)),
      new Pair("Драмы", new DiscoverFeedLoader(this, null, 3)),
      new Pair("Вселенная Marvel", new DiscoverFeedLoader(this, null, 4)),
      new Pair("Вселенная DC", new DiscoverFeedLoader(this, null, 5)),
      new Pair("Мультфильмы", new DiscoverFeedLoader(this, null, 6)),
      new Pair("Для всей семьи", new DiscoverFeedLoader(this, null, 7)),
      new Pair("Аниме-хиты", new DiscoverFeedLoader(this, null, 8)),
      new Pair("Русское кино", new DiscoverFeedLoader(this, null, 9)),
      new Pair("Сериалы START", new DiscoverFeedLoader(this, null, 10)),
      new Pair("Сериалы PREMIER", new DiscoverFeedLoader(this, null, 11)),
      new Pair("Сериалы KION", new DiscoverFeedLoader(this, null, 12)),
      new Pair("Сериалы Okko", new DiscoverFeedLoader(this, null, 13)),
      new Pair("Сериалы Кинопоиска", new DiscoverFeedLoader(this, null, 14)),
      new Pair("Сериалы Wink", new DiscoverFeedLoader(this, null, 15)),
      new Pair("Документальные", new DiscoverFeedLoader(this, null, 16))
    });
  }

  /**
   * Rebuilds the whole row list from currentTitle, featuredRails, extraRails and tmdbRails and
   * applies it to railAdapter; it throws if called before onCreate has set the adapter.
   */
  public final void updateRails() {
    List collected = new ArrayList();
    Title hero = this.currentTitle;
    if (hero != null) {
      boolean isDark = false;
      // With the adult filter off, the hero is always shown. With it on, a single genre id in
      // darkGenreIds drops the hero, and a hero with no genre ids is kept.
      if (GenreFilter.adultFilterEnabled) {
        if (hero.genreIds.isEmpty()) {
          isDark = false;
        } else {
          for (Object gid : hero.genreIds) {
            if (GenreFilter.darkGenreIds.contains(((Number) gid).intValue())) {
              isDark = true;
              break;
            }
          }
        }
      }
      if (!isDark) {
        collected.add(new HeroItem(hero));
      }
    }

    List source = this.enabledSources.contains("tmdb") ? this.tmdbRails : r_2.h;
    Set seenNames = new HashSet();
    // The order decides which rail wins a name clash: featured first, then extra, then the source
    // list, so a TMDB rail named like a featured rail is skipped.
    List rails = j_2.l0(
        j_2.l0((Collection) this.featuredRails, this.extraRails), source);
    for (Object entry : rails) {
      Rail rail = (Rail) entry;
      // The name is recorded before filtering, so if the first rail with a name filters down to
      // nothing, later rails with that name are still skipped and no row carries it.
      if (seenNames.add(rail.name)) {
        List items = rail.items;
        if (GenreFilter.adultFilterEnabled) {
          List filtered = new ArrayList();
          for (Object obj : items) {
            boolean hasAdult = false;
            List<Integer> genres = ((Title) obj).genreIds;
            if (!genres.isEmpty()) {
              for (Integer g : genres) {
                if (GenreFilter.darkGenreIds.contains(g)) { hasAdult = true; break; }
              }
            }
            if (!hasAdult) filtered.add(obj);
          }
          items = filtered;
        }
        // Rails left empty after filtering are not added, and kept rails are rebuilt as new Rail
        // objects holding only the filtered items.
        if (!items.isEmpty()) {
          collected.add(new Rail(rail.name, items));
        }
      }
    }

    // Three placeholder rows, Skeleton(0) to Skeleton(2), stand in while nothing has loaded; once
    // refreshOnResume is true, an empty result shows an empty list instead.
    if (collected.isEmpty() && !this.refreshOnResume) {
      for (int i = 0; i < 3; i++) {
        collected.add(new Skeleton(i));
      }
    }

    HeroRailAdapter adapter = this.railAdapter;
    if (adapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }

    // Myers diff between the shown rows and the new rows, split into diagonals
    List oldItems = adapter.items;
    // The snapshot keeps the old rows for the comparison, because oldItems itself is overwritten
    // with the new rows before any event is sent.
    ArrayList oldSnapshot = new ArrayList<>(oldItems);
    PrepareCallback cb = new PrepareCallback(oldSnapshot, collected, adapter, 17);
    int oldSize = oldSnapshot.size();
    int newSize = collected.size();
    ArrayList diagonals = new ArrayList<>();
    ArrayList stack = new ArrayList<>();
    n_2 initial = new n_2();
    initial.a = 0;
    initial.b = oldSize;
    initial.c = 0;
    initial.d = newSize;
    stack.add(initial);
    // The arrays are indexed by diagonal k plus mid, so they need room on both sides. For 3 old
    // and 4 new rows the size is (8 / 2) * 2 + 1 = 9 and mid is 4, which covers k from -4 to 4.
    int arraySize = (oldSize + newSize + 1) / 2 * 2 + 1;
    int[] forward = new int[arraySize];
    int mid = arraySize / 2;
    int[] backward = new int[arraySize];
    ArrayList recycled = new ArrayList<>();
    // Ranges are processed depth-first from a stack. Each snake found splits its range into the
    // parts before and after it, and a range with no snake goes to recycled for reuse.
    while (!stack.isEmpty()) {
      n_2 range = (n_2) stack.remove(stack.size() - 1);
      o_2 snake;
      midPoint: {
        if (range.b() >= 1 && range.a() >= 1) {
          int oldRangeSize = range.b();
          int maxD = (range.a() + oldRangeSize + 1) / 2;
          int firstIndex = 1 + mid;
          forward[firstIndex] = range.a;
          backward[firstIndex] = range.b;
          // Each round d extends every other diagonal from -d to d, first forward and then
          // backward. It stops when the two searches meet, or the labelled block ends with no
          // snake once d reaches maxD.
          for (int d = 0; d < maxD; d++) {
            boolean checkBackward = Math.abs(range.b() - range.a()) % 2 == 1;
            int delta = range.b() - range.a();
            int kMin = -d;
            int k = kMin;
            while (true) {
              if (k > d) {
                snake = null;
                break;
              }
              int startX;
              int x;
              // Chooses which neighbouring diagonal to extend: from k - 1 by one step along the
              // old rows (x + 1), or from k + 1 with x unchanged, which is a step along the new
              // rows. At k == -d only k + 1 is used, and at k == d only k - 1.
              if (k != kMin && (k == d || forward[k + 1 + mid] <= forward[k - 1 + mid])) {
                startX = forward[k - 1 + mid];
                x = startX + 1;
              } else {
                startX = forward[k + 1 + mid];
                x = startX;
              }
              // y follows from k = (x - range.a) - (y - range.c); for example, range.a = 0,
              // range.c = 0, x = 3 and k = 1 give y = 2.
              int y = x - range.a + range.c - k;
              int startY;
              if (d != 0 && x == startX) {
                startY = y - 1;
              } else {
                startY = y;
              }
              // Follows the snake down the diagonal while PrepareCallback reports the old and new
              // rows as the same item, staying inside the range's bounds.
              for (; x < range.b && y < range.d && cb.areItemsTheSame(x, y); x++, y++) {}
              forward[k + mid] = x;
              // Overlap is checked in the forward pass only when the size difference is odd, and
              // in the backward pass only when it is even, because only then can the two paths
              // meet on one diagonal in this round.
              if (checkBackward) {
                int otherK = delta - k;
                if (otherK >= kMin + 1 && otherK <= d - 1 && backward[otherK + mid] <= x) {
                  snake = new o_2();
                  snake.a = startX;
                  snake.b = startY;
                  snake.c = x;
                  snake.d = y;
                  snake.e = false;
                  break;
                }
              }
              k += 2;
            }
            if (snake != null) {
              break midPoint;
            }
            boolean checkForward = (range.b() - range.a()) % 2 == 0;
            int backDelta = range.b() - range.a();
            int kBack = kMin;
            while (true) {
              if (kBack > d) {
                snake = null;
                break;
              }
              int startX;
              int x;
              if (kBack != kMin && (kBack == d || backward[kBack + 1 + mid] >= backward[kBack - 1 + mid])) {
                startX = backward[kBack - 1 + mid];
                x = startX - 1;
              } else {
                startX = backward[kBack + 1 + mid];
                x = startX;
              }
              // Backward mirror of the forward step: positions count from the range's far corner,
              // and the walk moves up while rows x - 1 and y - 1 match.
              int y = range.d - (range.b - x - kBack);
              int startY = d != 0 && x == startX ? y + 1 : y;
              for (; x > range.a && y > range.c && cb.areItemsTheSame(x - 1, y - 1); x--, y--) {}
              backward[kBack + mid] = x;
              if (checkForward) {
                int otherK = backDelta - kBack;
                if (otherK >= kMin && otherK <= d && forward[otherK + mid] >= x) {
                  snake = new o_2();
                  snake.a = x;
                  snake.b = y;
                  snake.c = startX;
                  snake.d = startY;
                  // e marks a snake found by the backward pass; its start comes from the walk's
                  // end, and startX and startY become its end.
                  snake.e = true;
                  break;
                }
              }
              kBack += 2;
            }
            if (snake != null) {
              break midPoint;
            }
          }
        }
        snake = null;
      }
      if (snake != null) {
        if (snake.a() > 0) {
          int endY = snake.d;
          int startY = snake.b;
          int ySpan = endY - startY;
          int endX = snake.c;
          int startX = snake.a;
          int xSpan = endX - startX;
          // When the spans differ, a forward snake begins with one edit step, which is skipped by
          // advancing startY if the step was in the new rows or startX if it was in the old rows.
          // A backward snake keeps its start, and equal spans give a pure diagonal of length
          // xSpan.
          diagonals.add(ySpan != xSpan
              ? snake.e ? new j3.k_2(startX, startY, snake.a())
              : ySpan > xSpan ? new j3.k_2(startX, ++startY, snake.a()) : new j3.k_2(++startX, startY, snake.a())
              : new j3.k_2(startX, startY, xSpan));
        }
        n_2 left;
        if (recycled.isEmpty()) {
          left = new n_2();
        } else {
          left = (n_2) recycled.remove(recycled.size() - 1);
        }
        left.a = range.a;
        left.c = range.c;
        left.b = snake.a;
        left.d = snake.b;
        // left covers everything before the snake, and range is reused for everything after it;
        // range is pushed last, so it is popped and searched next.
        stack.add(left);
        range.b = range.b;
        range.d = range.d;
        range.a = snake.c;
        range.c = snake.d;
        stack.add(range);
      } else {
        recycled.add(range);
      }
    }
    // The replay below walks diagonals from the last index down and moves posX and posY back to
    // each diagonal's start, so it needs them in position order rather than the order they were
    // found in.
    Collections.sort(diagonals, p_2.a);
    l_2 diff = new l_2(cb, diagonals, forward, backward);
    // The adapter's list is replaced in place before any event is sent, so the notifications from
    // AdapterListUpdateCallback refer to rows the adapter already holds.
    oldItems.clear();
    oldItems.addAll(collected);

    // Replay the diff as batched move, insert, remove and change events on the adapter
    AdapterListUpdateCallback updateCallback = new AdapterListUpdateCallback(adapter);
    int currentListSize = diff.a;
    Object payload = HeroRailAdapter.changePayload;
    b_2 batchingCallback = new b_2(updateCallback);
    ArrayDeque postponedUpdates = new ArrayDeque<>();
    int posY = diff.b;
    int diagonalIndex = diagonals.size() - 1;
    int posX = currentListSize;
    // Works from the end of both lists toward the start, so each event position stays valid for
    // the rows before it. Between diagonals, old rows past endX are removals or moves, and new
    // rows past endY are insertions or moves.
    while (diagonalIndex >= 0) {
      j3.k_2 diagonal = (j3.k_2) diagonals.get(diagonalIndex);
      int diagonalX = diagonal.a;
      int diagonalSize = diagonal.c;
      int endX = diagonalX + diagonalSize;
      int endY = diagonal.b + diagonalSize;
      while (posX > endX) {
        posX--;
        int status = forward[posX];
        // Bits in 0xc flag a moved row. If l_2.b returns a postponed entry for status >> 4, the
        // row is reported as a move, plus a change when bit 4 is set; otherwise the row is queued
        // so its other side can pair with it later.
        if ((status & 0xc) != 0) {
          m_2 update = l_2.b(postponedUpdates, status >> 4, false);
          if (update != null) {
            int updatedNewPos = currentListSize - update.b - 1;
            batchingCallback.c(posX, updatedNewPos);
            if ((status & 4) != 0) {
              batchingCallback.b(updatedNewPos, 1, payload);
            }
          } else {
            // The queued entry keeps its distance from the list's end, which stays usable while
            // later events change lower positions. With size 10 and posX 7 it is 2, and after two
            // inserts below it, 12 - 2 - 1 = 9 recovers the index, the same subtraction the move
            // branches make.
            postponedUpdates.add(new m_2(posX, currentListSize - posX - 1, true));
          }
        } else {
          int lastPosition;
          // A removal joins the pending batch only when that batch is of kind 2 and starts at posX
          // or posX + 1. For example, a batch at 5 with count 1 becomes position 4, count 2 when
          // posX is 4; otherwise a() ends the pending batch and a new one-row batch starts.
          if (batchingCallback.b == 2 && (lastPosition = batchingCallback.c) >= posX && lastPosition <= posX + 1) {
            batchingCallback.d++;
            batchingCallback.c = posX;
          } else {
            batchingCallback.a();
            batchingCallback.c = posX;
            batchingCallback.d = 1;
            batchingCallback.b = 2;
          }
          currentListSize--;
        }
      }
      while (posY > endY) {
        posY--;
        int status = ((int[]) diff.d)[posY];
        if ((status & 0xc) != 0) {
          m_2 update = l_2.b(postponedUpdates, status >> 4, true);
          if (update == null) {
            // No partner yet, so the insert is queued with its distance from the end, letting the
            // matching old row complete the move later.
            postponedUpdates.add(new m_2(posY, currentListSize - posX, false));
            continue;
          }
          batchingCallback.c(currentListSize - update.b - 1, posX);
          if ((status & 4) != 0) {
            batchingCallback.b(posX, 1, payload);
          }
          continue;
        }
        insert: {
          // An insert joins a pending kind-1 batch when posX lies between its start and its start
          // plus count. For example, a batch at 3 with count 2 takes posX 4 and stays at position
          // 3 with count 3.
          if (batchingCallback.b == 1) {
            int lastPosition = batchingCallback.c;
            if (posX >= lastPosition) {
              int lastCount = batchingCallback.d;
              if (posX <= lastPosition + lastCount) {
                lastCount++;
                batchingCallback.d = lastCount;
                batchingCallback.c = Math.min(posX, lastPosition);
                break insert;
              }
            }
          }
          batchingCallback.a();
          batchingCallback.c = posX;
          batchingCallback.d = 1;
          batchingCallback.b = 1;
        }
        currentListSize++;
      }
      int oldPos = diagonalX;
      // Rows on a matched diagonal are the same items, so only a change event can apply; one is
      // sent for each old position whose low four status bits equal 2.
      for (int i = 0; i < diagonal.c; i++) {
        if ((forward[oldPos] & 0xf) == 2) {
          batchingCallback.b(oldPos, 1, payload);
        }
        oldPos++;
      }
      posY = diagonal.b;
      diagonalIndex--;
      posX = diagonalX;
    }
    batchingCallback.a();
  }

  /**
   * Opens the profile picker once per process, when profiles are loaded, there are at least two and
   * the ask_profile setting is on (onCreate, and SyncApi once the account is loaded).
   */
  public final void openProfilePicker() {
      if (!profilePickerShown) {
        SharedPreferences prefs = this.getApplicationContext()
            .getSharedPreferences("alpac_ui", 0);
        if (prefs.getBoolean("ask_profile", true)) {
          ApiClient client = ApiClient.INSTANCE;
          ProfilesResult profilesResult = ApiClient.profiles;
          // A missing profiles result counts as zero profiles, so the picker stays closed until
          // profiles are loaded.
          int count = profilesResult != null ? profilesResult.profiles.size() : 0;
          if (count > 1) {
            profilePickerShown = true;
            this.startActivity(
                (new Intent(this, ProfilesActivity.class))
                    .putExtra("picker", true));
            // Zero for both animations makes the picker appear without a transition.
            this.overridePendingTransition(0, 0);
          }
        }
      }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_main);
    Intent intent = this.getIntent();
    if (intent != null) {
      // The extra is removed once it is read, so later reads of this intent do not show the icon
      // toast again.
      String iconName = intent.getStringExtra("alpac.icon.switched");
      if (iconName != null) {
        this.getIntent().removeExtra("alpac.icon.switched");
        android.widget.Toast.makeText(this, "Иконка приложения: ".concat(iconName), android.widget.Toast.LENGTH_LONG).show();
      }
    }
    View listView = this.findViewById(R.id.home_list);
    RecyclerView homeList = (RecyclerView) listView;
    this.homeList = homeList;
    // The layout must contain home_list; without it the method throws instead of going on with a
    // half-built screen.
    if (homeList != null) {
      homeList.setLayoutManager(new AnchoredLayoutManager(this, 1, 110));
      HeroRailAdapter adapter = new HeroRailAdapter(
          new NavigationHandler(1, this, MainActivity.class, "openDetails", "openDetails(Lcc/valrebex/tv/Title;)V", 0, 0, 0),
          new NavigationHandler(1, this, MainActivity.class, "openPlay", "openPlay(Lcc/valrebex/tv/Title;)V", 0, 0, 1),
          new NavigationHandler(1, this, MainActivity.class, "openDetails", "openDetails(Lcc/valrebex/tv/Title;)V", 0, 0, 2),
          new NavigationHandler(1, this, MainActivity.class, "onRailNearEnd", "onRailNearEnd(Ljava/lang/String;)V", 0, 0, 3)
      );
      this.railAdapter = adapter;
      homeList.setAdapter(adapter);
      // The adapter is assigned before this call because updateRails throws when railAdapter is
      // unset; this first pass shows the hero or skeleton rows before any data arrives.
      this.updateRails();
      this.setupNavButton(R.id.nav_catalog, CatalogActivity.class);
      this.setupNavButton(R.id.nav_search, SearchActivity.class);
      this.setupNavButton(R.id.nav_tv, IptvActivity.class);
      this.setupNavButton(R.id.nav_youtube, YoutubeActivity.class);
      this.setupNavButton(R.id.nav_party, RoomJoinActivity.class);
      this.setupNavButton(R.id.nav_profile, ProfilesActivity.class);
      String token = this.getApplicationContext()
          .getSharedPreferences("alpac_auth", 0)
          .getString("lampac_token", "");
      // A null token is stored as the empty string, so the length checks below never see null.
      c_2.a_3 = token != null ? token : "";
      AlpacApi api = AlpacApi.instance;
      AlpacApi.attach(this);
      api.register(this);
      Handler mainHandler = RemoteStatusBridge.mainHandler;
      RemoteStatusBridge.start(this);
      x_2.l(b0_2.b(this), null, new NavBadgeTask(this, null, 0), 3);
      String cred = c_2.a_3.length() != 0 ? c_2.a_3 : "";
      // With a non-empty token, the device-bind task runs on its own named thread, keeping that
      // work off the main thread.
      if (cred.length() != 0) {
        (new Thread(null, new DispatchTask(this, 19, cred),
            "device-bind")).start();
      }
      // An empty token opens LoginActivity, but loginPrompted limits this to once per process, so
      // coming back here without logging in does not reopen it.
      if (c_2.a_3.length() == 0 && !loginPrompted) {
        loginPrompted = true;
        this.startActivity(new Intent(this, LoginActivity.class));
      }
      this.openProfilePicker();
      (new Thread((Runnable)(new StartupTask2(this, 2)))).start();
      HostResolver.refreshHost(this, new StartupTask(this, 0));
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("homeList");
      throw null;
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    View topbar = this.findViewById(R.id.topbar);
    // When the top bar holds focus on return, StartupTask2 with argument 0 is posted to the view's
    // queue rather than run immediately.
    if (topbar != null && topbar.hasFocus()) {
      topbar.post(new StartupTask2(this, 0));
    }

    if (!this.refreshOnResume) return;

    long now = System.currentTimeMillis();
    ApiClient client = ApiClient.INSTANCE;
    int currentProfile = ApiClient.lastStatusCode;
    boolean profileChanged = currentProfile != this.lastProfileId;
    // A refresh runs when the profile value differs from the last one seen or at least 60000 ms
    // have passed; a return after 45 seconds with the same profile does nothing.
    boolean timeChanged = (now - this.lastRefreshTime) >= 60000L;
    if (!profileChanged && !timeChanged) return;

    // Both markers are updated before the job starts, so another resume within the minute with the
    // same profile is ignored even while that job still runs.
    this.lastProfileId = currentProfile;
    this.lastRefreshTime = now;
    Job prev = this.refreshJob;
    if (prev != null) {
      // The earlier job gets cancel(null) before being replaced, so refreshJob only ever holds the
      // newest job.
      prev.cancel(null);
    }

    this.refreshJob = x_2.l(b0_2.b(this), null, new AsyncTasks(this, null, 4), 3);
  }
}

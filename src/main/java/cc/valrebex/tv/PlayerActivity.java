package cc.valrebex.tv;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.ResolvingDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import app.lifecycle.BackgroundTaskCoroutine;
import app.platform.DynamicsProcessingHelper;
import app.session.MediaSessionHandle;
import app.ui.ActionClickListener2;
import app.ui.AlpacApi;
import app.ui.ApiClient;
import app.ui.BaseActivity;
import app.ui.EpisodeStarter;
import app.ui.ExtendedRenderersFactory;
import app.ui.HideOverlayClickListener;
import app.ui.HostResolver;
import app.ui.HttpClientHolder;
import app.ui.LoadRetryPolicy;
import app.ui.MapUriRewritingDataSource;
import app.ui.NextEpisodeCountdown;
import app.ui.OfflineStorage;
import app.ui.PartyListener;
import app.ui.PartySession;
import app.ui.PlaybackReporter;
import app.ui.PlayerCodecTask;
import app.ui.PlayerControlsClickListener;
import app.ui.PlayerDecoderListener;
import app.ui.PlayerEventListener;
import app.ui.PlayerGestureListener;
import app.ui.PlayerInfoLoader;
import app.ui.PlayerInfoTask;
import app.ui.PlayerMenuAction;
import app.ui.PlayerMenuClickListener;
import app.ui.PlayerPosition;
import app.ui.PlayerSettings;
import app.ui.PlayerTask;
import app.ui.PlayerTickTask;
import app.ui.PlayerTouchListener;
import app.ui.ProfileClickListener2;
import app.ui.RemoteStatusBridge;
import app.ui.SeekBarListener;
import app.ui.SubtitleDataSource;
import app.ui.SyncApi;
import app.ui.TorrentFile;
import app.ui.TorrentHelper;
import app.ui.TrackLanguageAction;
import app.ui.VoiceOption;
import app.ui.WebLog;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The player screen. It plays {@code url} (extras {@code url}, {@code title}, {@code meta}) with
 * media3's ExoPlayer in a PlayerView, and holds the state its listeners and tasks share: the retry
 * and error ladder, the watchdogs, progress reports, next episode, skip intro, track and quality
 * pickers, audio effects, sleep timer, stats, watch party and the remote-control handle.
 */
public class PlayerActivity extends BaseActivity {
    // Read and ignored by several listeners.
    public static boolean decodersProbed;
    public static boolean appliedDecoderLevel3;
    public static boolean isPaused;
    public static boolean isActive;
    public static boolean hwdec;

    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MediaSessionHandle mediaSession;
    public PartySession watchParty;
    public Equalizer equalizer;
    private LoudnessEnhancer loudness;
    private DynamicsProcessing dynamics;

    public String url = "";
    public String title = "";
    public int tmdbId;
    public String mediaType = "";
    public String year;
    public String poster;
    public String imdbId;
    public int season;
    public int episode;
    /** Episodes in the current season (meta seasonEpisodes); 0 when unknown. */
    public int seasonEpisodes;
    public int totalEpisodes;
    public String voice = "";
    public String voiceName = "";
    /** The current quality key; {@link #qualities} maps each key to its URL. */
    public String quality = "";
    public Map<String, String> qualities = new LinkedHashMap<>();
    /** The voices of the title's source list, each with its qualities. */
    public List<VoiceOption> voices = new ArrayList<>();
    /** External subtitles as (label, url) pairs. */
    public ArrayList subtitles = new ArrayList();

    /** Where playback starts, ms. */
    public long startPosition;
    /** The position to come back to after a retry or a switch, ms. */
    public long savedPosition;
    public int resumeCount;
    public boolean muxRequested;
    /** The pre-emptive transcode has fired. */
    public boolean pendingSeek;
    public String offlineId;
    /** The torrent's magnet, "" when the source is no torrent playlist. */
    public String magnet = "";
    public boolean embedded;
    public List<TorrentFile> torrentFiles = new ArrayList<>();
    /** The playing file of the torrent playlist. */
    public int torrentIndex;
    /** The playlist index whose next file was prefetched. */
    public int pendingIndex = -1;
    public int torrentSeason;
    /** A live stream: no seeking, no skip segments, no stall check. */
    public boolean live;
    public boolean noSkip;
    public boolean skipFetched;
    /** Intro ranges (pairs of start ms, end ms) offered for skipping. */
    public List pendingTracks = Collections.emptyList();
    /** Credits ranges that bring up the next-episode prompt. */
    public List tracks = Collections.emptyList();
    public boolean creditsChecked;
    public boolean nextShown;
    /** The duration in seconds. */
    public long durationMs;
    public float playbackSpeed = 1.0f;
    /** The long-press 2× boost is on. */
    public boolean subtitlesShown;
    /** Sleep timer: stop after this episode. */
    public boolean seekEnabled;
    /** Sleep timer: the deadline in uptimeMillis, 0 when off. */
    public long lastSeekAt;
    /** Sleep timer: the action. */
    public final Runnable initTask = new PlayerTask(this, 0);
    public boolean statsVisible;
    /** The torrent swarm-status loop runs. */
    public boolean limiterEnabled;
    /** The torrent swarm-status loop. */
    public final Runnable nextPromptTask = new PlayerTickTask(this, 7);
    /** The retry: prepare again at savedPosition. */
    public final PlayerTask hideCardTask = new PlayerTask(this, 6);
    /** Hides the party chat line. */
    public final PlayerTask clearTask = new PlayerTask(this, 2);
    /** The skip card's countdown. */
    public final Runnable skipTask = new PlayerTickTask(this, 0);
    /** Slides the skip card out. */
    public final Runnable skipHideTask = new PlayerTask(this, 4);
    /** Hides the skip button. */
    public final Runnable skipButtonTask = new PlayerTask(this, 5);
    public Animator skipAnimator;
    public long skipTargetMs = -1L;
    public int skipCountdown;
    /** The pending D-pad seek, -1 when none. */
    public long seekTarget = -1L;
    public int seekRepeats;
    public long lastTickTime;
    public long lastCheckTime;
    public long lastSavedPos = -1L;
    /** The no-first-frame watchdog has fired. */
    public boolean resumeHandled;
    /** The stall watchdog has fired. */
    public boolean started;
    /** The first video frame was rendered (ends the no-frame watchdog and the codec pre-flight). */
    public boolean audioChecked;
    /** Tunneling is on for this player. */
    public boolean tunneling;
    /** The software-audio fallback was applied once. */
    public boolean tunnelingAllowed;
    /** Software audio decoders first for this session. */
    public boolean softAudioFallback;
    /** The video decoder's name. */
    public String subtitleText = "";
    /** The audio decoder's name. */
    public String audioText = "";
    /** Episodes started by the countdown since the user last answered. */
    public int keyPressCount;

    private PlayerView playerView;
    private final Runnable seekApplyTask = new PlayerTask(this, 3);
    private final PlayerTickTask progressTick = new PlayerTickTask(this, 1);
    private final PlayerTickTask frameWatchdog = new PlayerTickTask(this, 2);
    private final PlayerTickTask prefetchTick = new PlayerTickTask(this, 3);
    private final PlayerTickTask rangeTick = new PlayerTickTask(this, 4);
    private final PlayerTickTask statsTick = new PlayerTickTask(this, 5);
    private final PlayerTickTask stallWatchdog = new PlayerTickTask(this, 6);
    private View nextOverlay;
    private ImageButton voiceButton;
    private boolean partyIsHost;
    private String partyUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        readIntent(getIntent());
        playerView = findViewById(R.id.player_view);
        playerView.setResizeMode(getApplicationContext().getSharedPreferences("alpac_player", 0).getInt("resize", 0));
        playerView.setControllerShowTimeoutMs(5000);
        View buttons = (View) findViewById(R.id.btn_next).getParent();
        playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> buttons.setVisibility(visibility));
        applySubtitleStyle(playerView);
        bindControls((LinearLayout) buttons);
        GestureDetector detector = new GestureDetector(this, new PlayerGestureListener(playerView, this));
        playerView.setOnTouchListener(new PlayerTouchListener(detector, this));
        DefaultTimeBar timeBar = playerView.findViewById(androidx.media3.ui.R.id.exo_progress);
        if (timeBar != null) {
            timeBar.addListener(new SeekBarListener(this));
        }
        updateTitles();
        RemoteStatusBridge.playerState = new PlayerPosition(this);
        joinParty();
        initPlayer();
        String source = detectSourceType();
        if (!source.equals("torrent") && !source.equals("offline") && !source.equals("live") && !source.equals("iptv")) {
            // The title's source list: the voices and qualities the player offers.
            launch(new EpisodeStarter(this, false, season, episode)::loadSources);
        }
        if (offlineId == null && !live) {
            // The codec pre-flight: transcode at once when the device has no decoder for the video.
            launch(new PlayerCodecTask(this, 0)::run);
        }
    }

    private void readIntent(Intent intent) {
        url = ApiClient.resolveUrl(nonNull(intent.getStringExtra("url")));
        title = nonNull(intent.getStringExtra("title"));
        live = intent.getBooleanExtra("live", false);
        String metaText = intent.getStringExtra("meta");
        if (metaText == null) {
            // IPTV: a channel or its archive, with url and title only.
            noSkip = true;
            return;
        }
        try {
            JSONObject meta = new JSONObject(metaText);
            tmdbId = meta.optInt("tmdbId");
            mediaType = meta.optString("type", "movie");
            if (title.isEmpty()) title = meta.optString("title");
            poster = meta.has("poster") ? meta.optString("poster") : null;
            imdbId = meta.has("imdb") ? meta.optString("imdb") : null;
            year = meta.has("year") ? meta.optString("year") : null;
            season = meta.optInt("season");
            episode = meta.optInt("episode");
            voice = meta.optString("voice");
            voiceName = meta.optString("voiceName");
            quality = meta.optString("quality");
            seasonEpisodes = meta.optInt("seasonEpisodes");
            totalEpisodes = meta.optInt("totalEpisodes");
            startPosition = (long) (meta.optDouble("position", 0.0) * 1000);
            savedPosition = startPosition;
            noSkip = meta.optBoolean("noSkip");
            embedded = meta.optBoolean("embedded");
            live = live || meta.optBoolean("live");
            offlineId = meta.has("offlineId") ? meta.optString("offlineId") : null;
            JSONObject byQuality = meta.optJSONObject("qualities");
            JSONArray qualityKeys = byQuality != null ? byQuality.names() : null;
            for (int i = 0; qualityKeys != null && i < qualityKeys.length(); i++) {
                qualities.put(qualityKeys.optString(i), ApiClient.resolveUrl(byQuality.optString(qualityKeys.optString(i))));
            }
            JSONArray subs = meta.optJSONArray("subs");
            for (int i = 0; subs != null && i < subs.length(); i++) {
                JSONObject sub = subs.optJSONObject(i);
                if (sub != null && !sub.optString("url").isEmpty()) {
                    subtitles.add(new kotlin.Pair<>(sub.optString("label"), sub.optString("url")));
                }
            }
            JSONObject torrent = meta.optJSONObject("torrent");
            if (torrent != null) {
                magnet = torrent.optString("magnet");
                torrentSeason = torrent.optInt("season");
                torrentIndex = Math.max(0, torrent.optInt("index"));
                JSONArray files = torrent.optJSONArray("files");
                for (int i = 0; files != null && i < files.length(); i++) {
                    JSONObject f = files.getJSONObject(i);
                    torrentFiles.add(new TorrentFile(f.optString("path"), f.optInt("id"), f.optLong("length")));
                }
            }
            String partyCode = meta.optString("partyCode");
            if (!partyCode.isEmpty()) {
                partyIsHost = meta.optBoolean("partyIsHost");
                partyUrl = HostResolver.activeHost.replaceFirst("^http", "ws") + "/party/" + partyCode;
                watchParty = new PartySession(partyUrl, meta.optString("partyNick", "Гость"), new PlayerPosition(this));
            }
        } catch (Exception e) {
            Log.w("DddPlayer", "bad meta: " + e);
        }
        if (!quality.isEmpty()) {
            qualities.put(quality, url);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** The buttons of the controller row: the layout's and the ones added here. */
    private void bindControls(LinearLayout row) {
        ImageButton next = findViewById(R.id.btn_next);
        next.setOnClickListener(new PlayerControlsClickListener(this, 4));
        next.setVisibility(hasNextEpisode() ? View.VISIBLE : View.GONE);
        ImageButton speed = findViewById(R.id.btn_speed);
        speed.setOnClickListener(new ActionClickListener2(this, 11, speed));
        speed.setVisibility(live ? View.GONE : View.VISIBLE);
        ImageButton qualityButton = findViewById(R.id.btn_quality);
        qualityButton.setOnClickListener(new PlayerControlsClickListener(this, 3));
        qualityButton.setVisibility(qualities.size() > 1 ? View.VISIBLE : View.GONE);
        Button skip = findViewById(R.id.btn_skip);
        skip.setOnClickListener(new ActionClickListener2(this, 12, skip));
        findViewById(R.id.skip_card).setOnClickListener(new PlayerControlsClickListener(this, 5));
        addButton(row, androidx.media3.ui.R.drawable.exo_styled_controls_audiotrack, "Аудиодорожка", new PlayerControlsClickListener(this, 1));
        voiceButton = addButton(row, android.R.drawable.ic_btn_speak_now, "Озвучка", v -> showVoicePicker());
        voiceButton.setVisibility(View.GONE);
        addButton(row, androidx.media3.ui.R.drawable.exo_styled_controls_subtitle_on, "Субтитры", new PlayerControlsClickListener(this, 2));
        addButton(row, androidx.media3.ui.R.drawable.exo_styled_controls_fullscreen_enter, "Масштаб картинки", new PlayerMenuClickListener(this, playerView, 0));
        addButton(row, androidx.media3.ui.R.drawable.exo_styled_controls_overflow_show, "Ещё", new PlayerMenuClickListener(this, playerView, 1));
        addButton(row, androidx.media3.ui.R.drawable.exo_styled_controls_overflow_hide, "Закрыть", new PlayerControlsClickListener(this, 0));
    }

    private ImageButton addButton(LinearLayout row, int icon, String label, View.OnClickListener listener) {
        ImageButton button = new ImageButton(this);
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(label);
        button.setOnClickListener(listener);
        int size = AlpacApi.dp(this, 48);
        row.addView(button, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    /** The title's source list: its voices, and the qualities of the voice that plays (found by the address, else by id). */
    public void setSources(List<VoiceOption> list) {
        voices = new ArrayList<>(list);
        VoiceOption playing = null;
        for (VoiceOption option : voices) {
            for (String address : option.byQuality.values()) {
                if (ApiClient.resolveUrl(address).equals(url)) playing = option;
            }
            if (playing == null && option.id.equals(voice)) playing = option;
        }
        if (playing != null) {
            voice = playing.id;
            voiceName = playing.name;
            qualities.clear();
            for (Map.Entry<String, String> entry : playing.byQuality.entrySet()) {
                qualities.put(entry.getKey(), ApiClient.resolveUrl(entry.getValue()));
                if (qualities.get(entry.getKey()).equals(url)) quality = entry.getKey();
            }
        }
        if (qualities.size() > 1) findViewById(R.id.btn_quality).setVisibility(View.VISIBLE);
        voiceButton.setVisibility(voices.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** The voices of the source list; the pick plays where the current one is (PlayerMenuAction's voice branch). */
    public void showVoicePicker() {
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (VoiceOption option : voices) {
            if (option.id.equals(voice)) selected = names.size();
            names.add(option.name);
        }
        AlpacApi.showChoiceDialog(this, "Озвучка", names, selected, Collections.emptySet(), null, index -> {
            if (player != null) savedPosition = Math.max(0L, player.getCurrentPosition());
            Object done = new PlayerMenuAction(this, voices, 3).invoke(index);
            setSources(voices);
            return done;
        });
    }

    /** Builds the player for {@link #url} and starts it at {@link #startPosition}. */
    public void initPlayer() {
        if (player != null) {
            return;
        }
        SharedPreferences audioPrefs = getApplicationContext().getSharedPreferences("alpac_audio", 0);
        boolean forcePcm = audioPrefs.getBoolean("force_pcm", false);
        boolean softFirst = softAudioFallback || audioPrefs.getBoolean("soft_audio_first", false);
        tunneling = Build.VERSION.SDK_INT >= 21 && PlayerSettings.isTunnelingOn(this)
                && !getApplicationContext().getSharedPreferences("alpac_player", 0).getBoolean("tunneling_auto_blocked", false);
        PlaybackReporter.tunnelingEnabled = tunneling;
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelector.buildUponParameters().setTunnelingEnabled(tunneling));
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setUserAgent(WebLog.userAgent).setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(15000).setReadTimeoutMs(30000);
        DataSource.Factory upstream = new ResolvingDataSource.Factory(new DefaultDataSource.Factory(this, http), this::withTorrentLogin);
        if (offlineId != null) {
            // A download lives in the offline cache under its stream's URL: read it from there.
            upstream = new CacheDataSource.Factory().setCache(OfflineStorage.instance.getMediaCache(this))
                    .setUpstreamDataSourceFactory(upstream).setCacheWriteDataSinkFactory(null);
        }
        DataSource.Factory source = upstream;
        DataSource.Factory dataSources = () -> new SubtitleDataSource(new MapUriRewritingDataSource(source.createDataSource()));
        DefaultMediaSourceFactory mediaSources = new DefaultMediaSourceFactory(dataSources);
        mediaSources.setLoadErrorHandlingPolicy(new LoadRetryPolicy(detectSourceType().equals("torrent")));
        ExoPlayer exo = new ExoPlayer.Builder(this, new ExtendedRenderersFactory(this, forcePcm, softFirst))
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(mediaSources)
                .setSeekBackIncrementMs(10000L)
                .setSeekForwardIncrementMs(10000L)
                .build();
        player = exo;
        exo.addListener(new PlayerEventListener((ProgressBar) findViewById(R.id.player_progress), this, exo, playerView));
        exo.addListener(new Player.Listener() {
            @Override
            public void onEvents(Player p, Player.Events events) {
                live = live || p.isCurrentMediaItemLive();
                if (live) findViewById(R.id.btn_speed).setVisibility(View.GONE);
                MediaSessionHandle session = mediaSession;
                if (session != null) {
                    session.update(p, title);
                }
                if (events.contains(Player.EVENT_IS_PLAYING_CHANGED)) {
                    RemoteStatusBridge.pushStatus();
                }
            }
        });
        exo.addAnalyticsListener(new PlayerDecoderListener(this));
        exo.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
        playerView.setPlayer(exo);
        applyVideoScale(playerView);
        mediaSession = new MediaSessionHandle(this, exo, title);
        resumeHandled = false;
        started = false;
        audioChecked = false;
        lastTickTime = 0L;
        lastCheckTime = 0L;
        exo.setMediaItem(buildMediaItem(url), Math.max(0L, startPosition));
        exo.prepare();
        if (watchParty != null) {
            // The start of playback is no member's command: like a command applied, it is not relayed.
            watchParty.scheduleRetry();
        }
        exo.setPlayWhenReady(true);
        applyAudioEffects(exo.getAudioSessionId());
        schedule(progressTick, 15000L);
        schedule(frameWatchdog, 2000L);
        schedule(stallWatchdog, 2000L);
        schedule(rangeTick, 1000L);
        if (hasTorrentPlaylist()) {
            schedule(prefetchTick, 30000L);
        }
    }

    /** A request to the torrent-stream server carries what it asks for: its login (a server of one's own) or the session. */
    private DataSpec withTorrentLogin(DataSpec spec) {
        if (!spec.uri.toString().startsWith(TorrentHelper.getTsBaseUrl(this) + "/")) return spec;
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(spec.uri.toString());
        TorrentHelper.applyAuth(this, request);
        okhttp3.Headers headers = request.build().headers();
        Map<String, String> login = new LinkedHashMap<>();
        for (String name : headers.names()) login.put(name, headers.get(name));
        return spec.withAdditionalHeaders(login);
    }

    private void schedule(Runnable task, long delay) {
        handler.removeCallbacks(task);
        handler.postDelayed(task, delay);
    }

    /** Releases the player and builds it again (new audio or tunneling settings) where it was. */
    public void releasePlayer() {
        ExoPlayer p = player;
        if (p != null) {
            long position = p.getCurrentPosition();
            savedPosition = Math.max(0L, position);
            startPosition = savedPosition;
        }
        freePlayer();
        ((ProgressBar) findViewById(R.id.player_progress)).setVisibility(View.VISIBLE);
        handler.post(new PlayerTask(this, 7));
    }

    private void freePlayer() {
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
        releaseEffects();
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public MediaItem buildMediaItem(String url) {
        MediaItem.Builder builder = new MediaItem.Builder().setUri(Uri.parse(url)).setMediaId(url);
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.contains(".m3u8")) {
            builder.setMimeType(MimeTypes.APPLICATION_M3U8);
        } else if (lower.contains(".mpd")) {
            builder.setMimeType(MimeTypes.APPLICATION_MPD);
        }
        List<MediaItem.SubtitleConfiguration> subs = new ArrayList<>();
        for (Object entry : subtitles) {
            kotlin.Pair pair = (kotlin.Pair) entry;
            String subUrl = String.valueOf(pair.getSecond());
            String path = subUrl.toLowerCase(Locale.ROOT);
            String mime = path.contains(".vtt") ? MimeTypes.TEXT_VTT
                    : path.contains(".ass") || path.contains(".ssa") ? MimeTypes.TEXT_SSA
                    : MimeTypes.APPLICATION_SUBRIP;
            // Subtitle links without a subtitle extension are still buffered and re-encoded.
            SubtitleDataSource.trustedUrls.add(subUrl);
            subs.add(new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subUrl))
                    .setMimeType(mime).setLabel(String.valueOf(pair.getFirst())).build());
        }
        builder.setSubtitleConfigurations(subs);
        builder.setMediaMetadata(new androidx.media3.common.MediaMetadata.Builder().setTitle(title).build());
        return builder.build();
    }

    /** The source kind for reports: offline, torrent, live, iptv, hls, dash or direct. */
    public String detectSourceType() {
        if (offlineId != null) return "offline";
        String lower = url.toLowerCase(Locale.ROOT);
        if (!magnet.isEmpty() || embedded || lower.contains("link=") && lower.contains("/stream/")) return "torrent";
        if (live) return "live";
        if (tmdbId <= 0) return "iptv";
        if (lower.contains(".m3u8")) return "hls";
        if (lower.contains(".mpd")) return "dash";
        return "direct";
    }

    /** Starts the transcode fallback once; false when it was tried or cannot help. */
    public boolean requestMux() {
        if (muxRequested || offlineId != null || live || url.startsWith("file:") || url.startsWith("content:")) {
            return false;
        }
        muxRequested = true;
        launch(new PlayerCodecTask(this, 1)::run);
        return true;
    }

    /** Bookkeeping after the switch to the transcoded stream: the watchdogs watch it anew. */
    public void startTranscode(String transcodeUrl) {
        WebLog.logEvent("player", "транскод «" + title + "»", transcodeUrl);
        resumeHandled = false;
        started = false;
        audioChecked = false;
        lastTickTime = 0L;
        lastCheckTime = 0L;
        schedule(frameWatchdog, 2000L);
        schedule(stallWatchdog, 2000L);
    }

    /**
     * The torrent now playing, for the speed test's swarm row: its magnet (a film's start names it only in the
     * stream's address), the file's size when the start lists the files, and its duration.
     */
    public void rememberTorrent() {
        ExoPlayer p = player;
        String link = magnet.isEmpty() && detectSourceType().equals("torrent") ? Uri.parse(url).getQueryParameter("link") : magnet;
        if (link == null || link.isEmpty() || p == null || p.getDuration() <= 0) {
            return;
        }
        long bytes = torrentIndex < torrentFiles.size() ? torrentFiles.get(torrentIndex).length : 0L;
        getSharedPreferences("alpac_torrents", MODE_PRIVATE).edit().putString("last_magnet", link)
                .putLong("last_file_bytes", bytes).putLong("last_duration_sec", p.getDuration() / 1000).apply();
    }

    /** Saves the watch progress; {@code completed} marks the title (or episode) as watched. */
    public void reportProgress(boolean completed) {
        ExoPlayer p = player;
        if (tmdbId <= 0 || p == null) {
            return;
        }
        long positionMs = Math.max(0L, p.getCurrentPosition());
        long duration = p.getDuration();
        if (duration <= 0 || positionMs <= 0 && !completed) {
            return;
        }
        double progress = completed ? 1.0 : Math.min(1.0, positionMs / (double) duration);
        String watched = completed || progress >= 0.9 ? ("tv".equals(mediaType) ? season + ":" + episode : "1") : "";
        if ("tv".equals(mediaType) && !watched.isEmpty()) {
            // An episode joins the title's watched list, as the details screen's seen mark does.
            int s = season, e = episode;
            launch(c -> SyncApi.reportWatched(this, progress, positionMs / 1000.0, s, e, watched, c));
            return;
        }
        PlayerInfoTask task = new PlayerInfoTask(this, progress, positionMs / 1000.0, season, episode, watched);
        launch(task::run);
    }

    public void markWatched(boolean watched) {
        reportProgress(watched);
    }

    /** Loads the intro and credits ranges once per episode (IO), unless skipping is off. */
    public void fetchSkipSegments() {
        if (skipFetched || noSkip || live || tmdbId <= 0) {
            return;
        }
        skipFetched = true;
        launch(new PlayerInfoLoader(this, 0)::loadTracks);
    }

    /** No intro ranges are known: near the start of an episode the plain skip button is offered. */
    public static void fetchSkipSegments(PlayerActivity act) {
        if ("tv".equals(act.mediaType) && !act.noSkip && !act.live) {
            showSkipButton(act);
        }
    }

    /** GET /capi/segments: (intro ranges, credits ranges), each a list of (start ms, end ms). Blocking. */
    public static kotlin.Pair loadSkipSegments(PlayerActivity act) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("tmdbId", String.valueOf(act.tmdbId));
        params.put("type", act.mediaType);
        if (act.season > 0) {
            params.put("season", String.valueOf(act.season));
            params.put("episode", String.valueOf(act.episode));
        }
        JSONObject answer = ApiClient.requestJson("GET", "/capi/segments", params);
        return new kotlin.Pair(ranges(answer.optJSONArray("intro")), ranges(answer.optJSONArray("credits")));
    }

    private static List ranges(JSONArray array) {
        List out = new ArrayList();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject range = array.optJSONObject(i);
            if (range != null && range.optDouble("end") > range.optDouble("start")) {
                out.add(new kotlin.Pair((long) (range.optDouble("start") * 1000), (long) (range.optDouble("end") * 1000)));
            }
        }
        return out;
    }

    public boolean hasTorrentPlaylist() {
        return !magnet.isEmpty() && torrentIndex + 1 < torrentFiles.size();
    }

    public boolean isNextAvailable() {
        return hasTorrentPlaylist();
    }

    /** A next episode exists: the next torrent file, or the next episode of the season. */
    public boolean hasNextEpisode() {
        if (!magnet.isEmpty()) {
            return hasTorrentPlaylist();
        }
        if (!"tv".equals(mediaType) || season <= 0 || episode <= 0 || offlineId != null) {
            return false;
        }
        return seasonEpisodes <= 0 || episode < seasonEpisodes;
    }

    /** The next-episode overlay: a countdown to autoplay, "next" and "close" buttons. */
    public void showNextPrompt(boolean fromCredits) {
        if (nextOverlay != null) {
            return;
        }
        // After three episodes in a row with no answer from the user, ask first.
        if (keyPressCount >= 3) {
            showStillWatching();
            return;
        }
        LinearLayout box = overlayBox();
        TextView label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        box.addView(label);
        LinearLayout buttons = new LinearLayout(this);
        Button next = new Button(this);
        next.setText("Следующая серия");
        next.setOnClickListener(new ProfileClickListener2(this, true, box));
        Button close = new Button(this);
        close.setText(fromCredits ? "Досмотреть" : "Закрыть");
        close.setOnClickListener(new ProfileClickListener2(fromCredits, this, box));
        buttons.addView(next);
        buttons.addView(close);
        box.addView(buttons);
        nextOverlay = box;
        kotlin.jvm.internal.Ref.IntRef seconds = new kotlin.jvm.internal.Ref.IntRef();
        seconds.element = 10;
        NextEpisodeCountdown countdown = new NextEpisodeCountdown(seconds, label, this, fromCredits, box);
        box.setTag(countdown);
        handler.post(countdown);
        next.requestFocus();
    }

    private void showStillWatching() {
        LinearLayout box = overlayBox();
        TextView label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setTextSize(18);
        label.setText("Вы ещё смотрите?");
        box.addView(label);
        PlayerTask finish = new PlayerTask(this, 8);
        Button yes = new Button(this);
        yes.setText("Продолжить");
        yes.setOnClickListener(new HideOverlayClickListener(this, finish, box, 0));
        Button no = new Button(this);
        no.setText("Выйти");
        no.setOnClickListener(new HideOverlayClickListener(this, finish, box, 1));
        box.addView(yes);
        box.addView(no);
        handler.postDelayed(finish, 60000L);
        yes.requestFocus();
    }

    private LinearLayout overlayBox() {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xE6202430);
        int pad = AlpacApi.dp(this, 16);
        box.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(0, 0, AlpacApi.dp(this, 48), AlpacApi.dp(this, 120));
        ((FrameLayout) playerView.getParent()).addView(box, lp);
        return box;
    }

    public static void hideNextPrompt(PlayerActivity act, View overlay) {
        Object countdown = overlay.getTag();
        if (countdown instanceof Runnable) {
            act.handler.removeCallbacks((Runnable) countdown);
        }
        overlay.setVisibility(View.GONE);
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        if (act.nextOverlay == overlay) {
            act.nextOverlay = null;
        }
    }

    /** Plays the next torrent file or the next episode (same voice and quality). */
    public void playNextEpisode() {
        if (nextOverlay != null) {
            hideNextPrompt(this, nextOverlay);
        }
        if (!magnet.isEmpty()) {
            if (!hasTorrentPlaylist()) {
                finish();
                return;
            }
            torrentIndex++;
            TorrentFile file = torrentFiles.get(torrentIndex);
            kotlin.Pair<Integer, Integer> se = TorrentHelper.parseSeasonEpisode(file.path);
            if (se != null) {
                season = se.getFirst() > 0 ? se.getFirst() : torrentSeason;
                episode = se.getSecond();
            }
            startPosition = 0L;
            savedPosition = 0L;
            resumeCount = 0;
            muxRequested = false;
            url = TorrentHelper.buildStreamUrl(this, magnet, file, false);
            updateTitles();
            resetSkipState();
            resetPreview();
            ExoPlayer p = player;
            if (p != null) {
                p.setMediaItem(buildMediaItem(url));
                p.prepare();
                p.setPlayWhenReady(true);
            }
            return;
        }
        ((ProgressBar) findViewById(R.id.player_progress)).setVisibility(View.VISIBLE);
        EpisodeStarter starter = new EpisodeStarter(this, true, season, episode + 1);
        launch(starter::start);
    }

    public void updateTitles() {
        String text = title;
        if ("tv".equals(mediaType) && season > 0 && episode > 0) {
            text = title + " · S" + season + ":E" + episode;
        }
        setTitle(text);
        findViewById(R.id.btn_next).setVisibility(hasNextEpisode() ? View.VISIBLE : View.GONE);
    }

    /** Per-episode reset of the skip ranges, the skip UI and the credits prompt. */
    public void resetSkipState() {
        skipFetched = false;
        pendingTracks = Collections.emptyList();
        tracks = Collections.emptyList();
        creditsChecked = false;
        nextShown = false;
        durationMs = 0L;
        handler.removeCallbacks(skipTask);
        skipTargetMs = -1L;
        findViewById(R.id.skip_card).setVisibility(View.GONE);
        findViewById(R.id.btn_skip).setVisibility(View.GONE);
    }

    /** Per-source reset of the scrub preview and of the watchdogs. */
    public void resetPreview() {
        seekTarget = -1L;
        seekRepeats = 0;
        findViewById(R.id.scrub_box).setVisibility(View.GONE);
        findViewById(R.id.tp_box).setVisibility(View.GONE);
        pendingSeek = false;
        resumeHandled = false;
        started = false;
        audioChecked = false;
        lastTickTime = 0L;
        lastCheckTime = 0L;
        schedule(frameWatchdog, 2000L);
        schedule(stallWatchdog, 2000L);
        schedule(rangeTick, 1000L);
    }

    /** The skip card: a countdown of {@code seconds} to a seek to {@code endMs}; null just slides it out. */
    public static void showSkipCard(PlayerActivity act, Long endMs, int seconds) {
        View card = act.findViewById(R.id.skip_card);
        act.handler.removeCallbacks(act.skipTask);
        if (endMs == null) {
            act.skipTargetMs = -1L;
            if (card.getVisibility() == View.VISIBLE) act.handler.post(act.skipHideTask);
            return;
        }
        act.skipTargetMs = endMs;
        act.skipCountdown = seconds;
        card.setTranslationX(0f);
        card.setAlpha(1f);
        card.setVisibility(View.VISIBLE);
        card.requestFocus();
        act.handler.post(act.skipTask);
    }

    /** The skip card's countdown ended or the card was pressed: skip to the range end. */
    public void dismissSkipCard() {
        handler.removeCallbacks(skipTask);
        long target = skipTargetMs;
        skipTargetMs = -1L;
        if (target >= 0 && player != null) {
            player.seekTo(target);
        }
        handler.post(skipHideTask);
    }

    /** The plain skip button, shown for 15 s. */
    public static void showSkipButton(PlayerActivity act) {
        View button = act.findViewById(R.id.btn_skip);
        button.setVisibility(View.VISIBLE);
        button.requestFocus();
        act.handler.removeCallbacks(act.skipButtonTask);
        act.handler.postDelayed(act.skipButtonTask, 15000L);
    }

    /** The audio (1) or subtitle (3) picker. */
    public void showTrackPicker(int trackType, String pickerTitle) {
        ExoPlayer p = player;
        if (p == null) {
            return;
        }
        ArrayList<String> labels = new ArrayList<>();
        ArrayList overrides = new ArrayList();
        int selected = -1;
        if (trackType == C.TRACK_TYPE_TEXT) {
            labels.add("Выключены");
            overrides.add(null);
            selected = 0;
        }
        for (Tracks.Group group : p.getCurrentTracks().getGroups()) {
            if (group.getType() != trackType) continue;
            for (int i = 0; i < group.length; i++) {
                if (!group.isTrackSupported(i)) continue;
                Format format = group.getTrackFormat(i);
                StringBuilder label = new StringBuilder();
                label.append(format.label != null ? format.label : format.language != null ? format.language : "Дорожка " + (labels.size() + 1));
                if (format.label != null && format.language != null) label.append(" · ").append(format.language);
                if (format.channelCount > 0) label.append(" · ").append(format.channelCount).append(" ch");
                if (format.sampleMimeType != null) label.append(" · ").append(format.sampleMimeType.replaceFirst("^(audio|text|application)/", ""));
                if (group.isTrackSelected(i)) selected = labels.size();
                labels.add(label.toString());
                overrides.add(new TrackSelectionOverride(group.getMediaTrackGroup(), i));
            }
        }
        if (overrides.isEmpty() || labels.size() == 1 && trackType == C.TRACK_TYPE_TEXT) {
            Toast.makeText(this, trackType == C.TRACK_TYPE_TEXT ? "Субтитров нет" : "Других дорожек нет", Toast.LENGTH_SHORT).show();
            return;
        }
        AlpacApi.showChoiceDialog(this, pickerTitle, labels, selected, Collections.emptySet(), null, new TrackLanguageAction(this, trackType, overrides));
    }

    /** The supported video tracks of the stream: (group, index, format). */
    public List videoTracks() {
        List out = new ArrayList();
        ExoPlayer p = player;
        if (p == null) return out;
        for (Tracks.Group group : p.getCurrentTracks().getGroups()) {
            if (group.getType() != C.TRACK_TYPE_VIDEO) continue;
            for (int i = 0; i < group.length; i++) {
                if (group.isTrackSupported(i)) {
                    out.add(new Triple<>(group, i, group.getTrackFormat(i)));
                }
            }
        }
        return out;
    }

    public List collectVideoTracks() {
        return videoTracks();
    }

    public void toggleStats() {
        statsVisible = !statsVisible;
        findViewById(R.id.stats_box).setVisibility(statsVisible ? View.VISIBLE : View.GONE);
        if (statsVisible) schedule(statsTick, 0L);
    }

    /** The scrub preview: the time under the scrubber. */
    public void updateThumbnail(long positionMs) {
        TextView box = findViewById(R.id.tp_box);
        box.setText(formatTime(positionMs));
        box.setVisibility(View.VISIBLE);
    }

    private static String formatTime(long ms) {
        long s = Math.max(0L, ms / 1000);
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** Subtitle size (pref sub_scale) and background (pref sub_bg). */
    public void applySubtitleStyle(PlayerView view) {
        SubtitleView subtitleView = view.getSubtitleView();
        if (subtitleView == null) return;
        subtitleView.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * PlayerSettings.getSubtitleScale(this));
        boolean background = PlayerSettings.isSubtitleBackground(this);
        subtitleView.setStyle(new CaptionStyleCompat(Color.WHITE, background ? 0xB3000000 : Color.TRANSPARENT,
                Color.TRANSPARENT, background ? CaptionStyleCompat.EDGE_TYPE_NONE : CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                Color.BLACK, null));
    }

    /** Zoom (pref video_zoom) on top of the resize mode. */
    public void applyVideoScale(PlayerView view) {
        float zoom = PlayerSettings.getVideoZoom(this);
        View surface = view.getVideoSurfaceView();
        if (surface != null) {
            surface.setScaleX(zoom);
            surface.setScaleY(zoom);
        }
    }

    /** After the first frame: the picture keeps its resize mode and zoom. */
    public void adjustPlayerView(PlayerView view) {
        if (view.getResizeMode() != AspectRatioFrameLayout.RESIZE_MODE_FIT
                && view.getResizeMode() != getApplicationContext().getSharedPreferences("alpac_player", 0).getInt("resize", 0)) {
            view.setResizeMode(getApplicationContext().getSharedPreferences("alpac_player", 0).getInt("resize", 0));
        }
        applyVideoScale(view);
    }

    /** Boost (pref boost_db), limiter (limiter) and bass cut (bass_cut, API 28) on the audio session. */
    public void applyAudioEffects(int audioSessionId) {
        releaseEffects();
        if (audioSessionId == 0) return;
        try {
            int boost = PlayerSettings.getBoostDb(this);
            if (boost > 0) {
                loudness = new LoudnessEnhancer(audioSessionId);
                loudness.setTargetGain(boost * 100);
                loudness.setEnabled(true);
            }
        } catch (Throwable t) {
            Log.w("DddPlayer", "boost: " + t);
        }
        if (Build.VERSION.SDK_INT >= 28) {
            boolean limiter = PlayerSettings.isLimiterOn(this);
            boolean bassCut = PlayerSettings.isBassCut(this);
            if (limiter || bassCut) {
                try {
                    DynamicsProcessing.Config.Builder config = DynamicsProcessingHelper.newConfigBuilder(bassCut, 2, limiter);
                    if (bassCut) {
                        DynamicsProcessing.Eq eq = DynamicsProcessingHelper.newEqualizer();
                        DynamicsProcessing.EqBand low = DynamicsProcessingHelper.getFirstBand(eq);
                        DynamicsProcessingHelper.enableBand(low);
                        DynamicsProcessingHelper.setLowCutoff(low);
                        DynamicsProcessingHelper.setLowGain(low);
                        DynamicsProcessing.EqBand high = DynamicsProcessingHelper.getSecondBand(eq);
                        DynamicsProcessingHelper.enableBand(high);
                        DynamicsProcessingHelper.setHighCutoff(high);
                        DynamicsProcessingHelper.resetBandGain(high);
                        config.setPreEqAllChannelsTo(eq);
                    }
                    if (limiter) {
                        config.setLimiterAllChannelsTo(DynamicsProcessingHelper.newLimiter());
                    }
                    dynamics = DynamicsProcessingHelper.newDynamicsProcessing(audioSessionId, config.build());
                    DynamicsProcessingHelper.enableProcessing(dynamics);
                } catch (Throwable t) {
                    Log.w("DddPlayer", "dynamics: " + t);
                }
            }
        }
        if (PlayerSettings.isEqOn(this)) {
            try {
                Equalizer eq = new Equalizer(0, audioSessionId);
                List levels = PlayerSettings.getEqLevels(this);
                for (short band = 0; band < eq.getNumberOfBands() && band < levels.size(); band++) {
                    eq.setBandLevel(band, ((Number) levels.get(band)).shortValue());
                }
                eq.setEnabled(true);
                equalizer = eq;
            } catch (Throwable t) {
                Log.w("DddPlayer", "equalizer: " + t);
            }
        }
    }

    private void releaseEffects() {
        if (loudness != null) {
            loudness.release();
            loudness = null;
        }
        if (dynamics != null) {
            dynamics.release();
            dynamics = null;
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }

    public static void onEqualizerChanged(PlayerActivity act, Equalizer equalizer) {
        saveEqualizer(act, equalizer);
    }

    /** Stores the band levels as "eq_levels" (millibels, comma-separated). */
    public static void saveEqualizer(PlayerActivity act, Equalizer equalizer) {
        StringBuilder levels = new StringBuilder();
        try {
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                if (band > 0) levels.append(',');
                levels.append(equalizer.getBandLevel(band));
            }
        } catch (Throwable t) {
            return;
        }
        act.getApplicationContext().getSharedPreferences("alpac_player", 0).edit().putString("eq_levels", levels.toString()).apply();
    }

    /** Millibels as "+N dB". */
    public static String formatLevel(int millibels) {
        int db = Math.round(millibels / 100f);
        return (db > 0 ? "+" : "") + db + " дБ";
    }

    public static String formatBandLevel(short millibels) {
        return formatLevel(millibels);
    }

    public static String formatSignedDb(short millibels) {
        return formatLevel(millibels);
    }

    /** The HDR kind of a video format: "SDR", "HDR10", "HLG", "Dolby Vision", "HDR" or "?" (no format). */
    public static String detectHdrType(Format format) {
        if (format == null) return "?";
        if (MimeTypes.VIDEO_DOLBY_VISION.equals(format.sampleMimeType) || format.codecs != null && (format.codecs.startsWith("dvh") || format.codecs.startsWith("dva"))) {
            return "Dolby Vision";
        }
        androidx.media3.common.ColorInfo color = format.colorInfo;
        if (color == null) return "SDR";
        if (color.colorTransfer == C.COLOR_TRANSFER_ST2084) return color.hdrStaticInfo != null ? "HDR10" : "HDR";
        if (color.colorTransfer == C.COLOR_TRANSFER_HLG) return "HLG";
        return "SDR";
    }

    /** Some decoder of the device plays the MIME type. */
    public static boolean supportsCodec(String mime) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mime)) return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /** A D-pad or double-tap step: the target grows with repeats (10, 30, 60 s) and is applied after a pause. */
    public static void seekBy(PlayerActivity act, int direction) {
        ExoPlayer p = act.player;
        if (p == null || act.live) return;
        long base = act.seekTarget >= 0 ? act.seekTarget : p.getCurrentPosition();
        act.seekRepeats++;
        long step = act.seekRepeats > 10 ? 60000L : act.seekRepeats > 4 ? 30000L : 10000L;
        long target = Math.max(0L, base + direction * step);
        long duration = p.getDuration();
        if (duration > 0) target = Math.min(target, Math.max(0L, duration - 1000L));
        act.seekTarget = target;
        TextView box = act.findViewById(R.id.scrub_box);
        long delta = target - p.getCurrentPosition();
        box.setText((delta >= 0 ? "▶▶ " : "◀◀ ") + formatTime(target));
        box.setVisibility(View.VISIBLE);
        act.handler.removeCallbacks(act.seekApplyTask);
        act.handler.postDelayed(act.seekApplyTask, 900L);
    }

    /** The last resort after errors: another quality of the source if one is left, else close. */
    public static void loadOrExit(PlayerActivity act) {
        for (Map.Entry<String, String> entry : act.qualities.entrySet()) {
            if (!entry.getValue().equals(act.url) && !act.triedUrls.contains(entry.getValue())) {
                act.triedUrls.add(act.url);
                act.quality = entry.getKey();
                act.url = entry.getValue();
                act.resumeCount = 0;
                act.muxRequested = false;
                WebLog.logEvent("player", "другое качество «" + act.title + "»", entry.getKey());
                ExoPlayer p = act.player;
                if (p != null) {
                    p.setMediaItem(act.buildMediaItem(act.url), act.savedPosition);
                    p.prepare();
                    p.setPlayWhenReady(true);
                    return;
                }
            }
        }
        Toast.makeText(act, "Не удалось воспроизвести", Toast.LENGTH_LONG).show();
        act.reportProgress(false);
        act.finish();
    }

    private final List<String> triedUrls = new ArrayList<>();

    /** At READY: an audio stream none of whose tracks this device plays is sent to the transcoder. */
    public static void checkAudioTrack(PlayerActivity act) {
        ExoPlayer p = act.player;
        if (p == null) return;
        boolean hasAudio = false;
        boolean playable = false;
        for (Tracks.Group group : p.getCurrentTracks().getGroups()) {
            if (group.getType() != C.TRACK_TYPE_AUDIO) continue;
            hasAudio = true;
            playable |= group.isSupported();
        }
        if (hasAudio && !playable && act.requestMux()) {
            Toast.makeText(act, "Звук в этом формате не поддерживается — включаем перекодирование", Toast.LENGTH_LONG).show();
        }
    }

    /** Logs the decoders that play the stream (after the first frame). */
    public static void updateDecoderInfo(PlayerActivity act) {
        Log.i("DddPlayer", "decoders: video=" + act.subtitleText + " audio=" + act.audioText + " tunneling=" + act.tunneling);
        if (act.statsVisible) act.schedule(act.statsTick, 0L);
    }

    public void showWatchPartyBadge(int peers) {
        TextView badge = findViewById(R.id.party_badge);
        badge.setText("Совместный просмотр · " + peers);
        badge.setAlpha(1f);
        badge.setVisibility(View.VISIBLE);
        handler.removeCallbacks(badgeFade);
        handler.postDelayed(badgeFade, 5000L);
    }

    private final Runnable badgeFade = new PlayerTask(this, 1);

    private void joinParty() {
        PartySession party = watchParty;
        if (party == null) return;
        party.active = true;
        party.websocket = HttpClientHolder.client.newWebSocket(new okhttp3.Request.Builder().url(partyUrl).build(), new PartyListener(party));
        showWatchPartyBadge(party.peers);
        handler.postDelayed(party.heartbeatTask, 5000L);
    }

    /** A suspend function as Java sees it. */
    private interface SuspendBody {
        Object run(Continuation<? super Unit> continuation);
    }

    /** Runs a suspend body in this screen's lifecycle scope. */
    private void launch(SuspendBody body) {
        Function2<CoroutineScope, Continuation<? super Unit>, Object> block = (scope, continuation) -> body.run(continuation);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        keyPressCount = 0;
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (!playerView.isControllerFullyVisible()) {
            switch (event.getKeyCode()) {
                // A seek key's release is taken too: PlayerView would bring up the controller on it.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    if (findViewById(R.id.skip_card).getVisibility() != View.VISIBLE && nextOverlay == null) {
                        if (down) seekBy(this, -1);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    if (findViewById(R.id.skip_card).getVisibility() != View.VISIBLE && nextOverlay == null) {
                        if (down) seekBy(this, 1);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (down && player != null && nextOverlay == null && findViewById(R.id.skip_card).getVisibility() != View.VISIBLE
                            && findViewById(R.id.btn_skip).getVisibility() != View.VISIBLE) {
                        if (player.isPlaying()) player.pause(); else player.play();
                        playerView.showController();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    if (down && findViewById(R.id.skip_card).getVisibility() == View.VISIBLE) {
                        new PlayerControlsClickListener(this, 6).onClick(null);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        reportProgress(false);
        if (player != null && isFinishing()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (RemoteStatusBridge.playerState != null && RemoteStatusBridge.playerState.activity == this) {
            RemoteStatusBridge.playerState = null;
        }
        PartySession party = watchParty;
        if (party != null) {
            party.active = false;
            if (party.websocket != null) party.websocket.close(1000, "bye");
        }
        freePlayer();
        super.onDestroy();
    }
}

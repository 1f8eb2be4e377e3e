package cc.valrebex.tv

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.support.v4.media.session.c_2
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session.FocusRunnable
import app.ui.Account
import app.ui.AccountSettings
import app.ui.ActionDialogListener
import app.ui.AlpacApi
import app.ui.ApiClient
import app.ui.ApiSuspendLambda
import app.ui.BaseActivity
import app.ui.BoundActionClickListener
import app.ui.CacheClearTask
import app.ui.CacheManager
import app.ui.CardLayout
import app.ui.FocusBackground
import app.ui.FocusScrollListener
import app.ui.GenreFilter
import app.ui.LabelEntry
import app.ui.LimitDialogAction
import app.ui.LiteMode
import app.ui.OfflineStorage
import app.ui.PlayerSettings
import app.ui.PosterAdapter
import app.ui.ProfileActions
import app.ui.ProfileClickListener2
import app.ui.ProfileInfo
import app.ui.ProfileLoadCoroutine
import app.ui.ProfileSettingsListener
import app.ui.ProfilesRefreshTask
import app.ui.ProfilesResult
import app.ui.SeasonRefresher
import app.ui.SettingsClickListener
import app.ui.Title
import app.ui.TorrentHelper
import app.ui.UiScale
import app.ui.asSuspendBlock
import app.ui.libraryTitles
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Profiles, settings and account. With the extra `picker=true` (home screen at start) it only
 * lists the profiles: a tap switches to one (asking its PIN first when it has one) and closes the
 * screen. Otherwise a tap opens the profile's menu (switch, PIN, delete), and below come the
 * settings pane ([SettingsClickListener] actions), the account actions and the active profile's
 * history, favourites and bookmarks. The UI is built in code.
 */
class ProfilesActivity : BaseActivity() {

    @JvmField var profiles: List<ProfileInfo> = emptyList()
    @JvmField var selectedProfileId: String = ""
    @JvmField var settings: AccountSettings? = null
    @JvmField var account: Account? = null
    /** The active profile's watch history. */
    @JvmField var devices: List<Title> = emptyList()
    @JvmField var bookmarks: List<Title> = emptyList()
    /** The active profile's favourites. */
    @JvmField var subscriptions: List<Title> = emptyList()
    /** Whether the settings pane shows all settings. */
    @JvmField var expanded: Boolean = false

    private var picker = false
    private var tabIndex = 0
    private var loadedToken: String? = null
    private var firstRender = true
    private lateinit var content: LinearLayout
    private var focusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        picker = intent.getBooleanExtra("picker", false)
        val scroll = ScrollView(this)
        scroll.setBackgroundColor(0xFF101418.toInt())
        content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        val pad = AlpacApi.dp(this, 32)
        content.setPadding(pad, AlpacApi.dp(this, 24), pad, pad)
        scroll.addView(content)
        setContentView(scroll)
        ApiClient.profiles?.let { showProfiles(it) }
        settings = ApiClient.settings
        account = ApiClient.account
        render()
    }

    override fun onResume() {
        super.onResume()
        // First start, and back from sign-in: load what the account holds.
        if (loadedToken != c_2.a_3) refreshProfiles()
    }

    fun showToast(message: String) {
        runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }

    /** Reloads profiles, settings, account and the title lists from the server, then re-renders. */
    fun refreshProfiles() {
        val token = c_2.a_3
        loadedToken = token
        if (token.isEmpty()) {
            render()
            return
        }
        lifecycleScope.launch {
            val loaded = runCatching { load(5) as ProfilesResult }
            loaded.onSuccess {
                ApiClient.applyProfiles(this@ProfilesActivity, it)
                showProfiles(it)
            }
            @Suppress("UNCHECKED_CAST")
            if (!picker) {
                runCatching { load(6) as AccountSettings }.onSuccess { settings = it }
                runCatching { load(4) as Account }.onSuccess { account = it; ApiClient.account = it }
                runCatching { libraryTitles(3) }.onSuccess { devices = it }
                runCatching { libraryTitles(2) }.onSuccess { subscriptions = it }
                runCatching { libraryTitles(0) }.onSuccess { bookmarks = it }
            }
            render()
            if (loaded.isFailure) showToast("Не удалось загрузить профили")
        }
    }

    private suspend fun load(kind: Int): Any? =
        withContext(Dispatchers.IO, asSuspendBlock(ApiSuspendLambda(2, null, kind)))

    @Suppress("UNCHECKED_CAST")
    private fun showProfiles(result: ProfilesResult) {
        profiles = ArrayList(result.profiles as List<ProfileInfo>)
        selectedProfileId = result.active
    }

    /** Redraws the whole screen from the fields, keeping the focused action where it was. */
    fun render() {
        if (isFinishing) return
        val focusedTag = currentFocus?.tag
        focusListener?.let { content.viewTreeObserver.removeOnGlobalFocusChangeListener(it) }
        focusListener = null
        content.removeAllViews()
        heading(if (picker) "Кто смотрит?" else "Профили")
        val row = LinearLayout(this)
        row.orientation = LinearLayout.HORIZONTAL
        row.isBaselineAligned = false
        content.addView(row)
        val selectedIndex = profiles.indexOfFirst { it.id == selectedProfileId }
        profiles.forEachIndexed { i, p -> row.addView(profileTile(p, i, selectedIndex)) }
        row.addView(profileTile(null, profiles.size, selectedIndex))
        val pane = LinearLayout(this)
        pane.orientation = LinearLayout.VERTICAL
        if (!picker) {
            heading("Настройки")
            content.addView(pane)
            renderSettings(pane)
            heading("Аккаунт")
            val accountPane = LinearLayout(this)
            accountPane.orientation = LinearLayout.VERTICAL
            content.addView(accountPane)
            renderAccount(accountPane)
            renderLists()
        }
        val again = focusedTag?.let { content.findViewWithTag<View>(it) }
        if (again != null && !firstRender) {
            again.requestFocus()
        } else {
            content.post(FocusRunnable(firstRender || picker, row, this, pane))
        }
        firstRender = false
    }

    /** Card size or titles changed: the cards here and on the home screen follow the new look. */
    fun notifyUiChanged() = render()

    private fun heading(text: String) {
        val view = TextView(this)
        view.text = text
        view.textSize = 22f
        view.setTextColor(Color.WHITE)
        view.setPadding(0, AlpacApi.dp(this, 16), 0, AlpacApi.dp(this, 8))
        content.addView(view)
    }

    private fun profileTile(profile: ProfileInfo?, index: Int, selectedIndex: Int): View {
        val tile = TextView(this)
        tile.tag = "profile:" + (profile?.id ?: "+")
        tile.gravity = Gravity.CENTER
        tile.setTextColor(Color.WHITE)
        tile.textSize = 16f
        val inner = AlpacApi.dp(this, 12)
        tile.setPadding(inner, inner, inner, inner)
        val marks = if (profile == null) "" else listOfNotNull(
            if (profile.kids) "детский" else null,
            if (profile.hasPin) "PIN" else null,
        ).joinToString(" · ")
        tile.text = if (profile == null) "+\nНовый" else profile.name + if (marks.isEmpty()) "" else "\n$marks"
        val colors = intArrayOf(0xFF5C7CFA.toInt(), 0xFF20C997.toInt(), 0xFFFF922B.toInt(), 0xFFE64980.toInt(), 0xFF845EF7.toInt())
        profile?.let { tile.setCompoundDrawablesRelativeWithIntrinsicBounds(null, avatar(colors[(it.color.toIntOrNull() ?: 0).mod(5)]), null, null) }
        val size = AlpacApi.dp(this, 132)
        val params = LinearLayout.LayoutParams(size, size)
        params.rightMargin = AlpacApi.dp(this, 16)
        tile.layoutParams = params
        tile.isFocusable = true
        tile.isClickable = true
        val background = FocusBackground(this, index, selectedIndex, 2)
        tile.onFocusChangeListener = background
        background.onFocusChange(tile, false)
        tile.setOnClickListener(ProfileClickListener2(profile, this, picker))
        return tile
    }

    private fun avatar(color: Int): GradientDrawable {
        val dot = GradientDrawable()
        dot.shape = GradientDrawable.OVAL
        dot.setColor(color)
        val size = AlpacApi.dp(this, 40)
        dot.setSize(size, size)
        return dot
    }

    private fun renderSettings(pane: LinearLayout) {
        val s = settings
        val prefs = applicationContext.getSharedPreferences("alpac_ui", 0)
        fun onOff(on: Boolean) = if (on) "вкл" else "выкл"
        action(pane, 7, "Качество видео", s?.quality)
        action(pane, 18, "Плеер", s?.let { playerName(it.player) })
        action(pane, 20, "Плеер для торрентов", TorrentHelper.playerDisplayName(TorrentHelper.getPlayer(this)))
        action(pane, 16, "Стереозвук", s?.let { onOff(it.stereoAudio) })
        action(pane, 8, "Чувствительный контент", s?.let { onOff(it.sensitive) })
        action(pane, 9, "Родительский контроль", s?.let { onOff(it.parental) })
        val age = GenreFilter.filterMode
        action(pane, 10, "Возрастной ценз", if (age == 0) "без ограничений" else "$age+")
        action(pane, 2, "Размер карточек", label(CardLayout.scaleOptions, CardLayout.getCardScale(this)))
        action(pane, 3, "Подписи на карточках", onOff(CardLayout.isCardTitlesEnabled(this)))
        action(pane, 21, "Масштаб интерфейса", label(UiScale.scaleOptions, UiScale.getUiScale(this)))
        action(pane, 14, "Уведомления", null)
        action(pane, 13, "Уведомления о новинках", null)
        action(pane, 24, "Загрузки", null)
        action(pane, -1, "Мой контент", null)
        if (!expanded) {
            action(pane, 19, "Ещё настройки…", null)
            return
        }
        action(pane, 0, "Хранить загрузки", OfflineStorage.getOfflineKeepDays(this).let { if (it == 0) "бессрочно" else "$it дн." })
        actionOf(pane, "volume", "Куда качать", runCatching { OfflineStorage.findSelectedVolume(this).label }.getOrNull(), ProfileActions(this, 0))
        actionOf(pane, "wifi", "Качать только по Wi-Fi", onOff(OfflineStorage.isWifiOnly(this)), ProfileActions(this, 1))
        actionOf(pane, "watched", "Удалять просмотренное", onOff(OfflineStorage.isDeleteWatched(this)), ProfileActions(this, 2))
        action(pane, 1, "Кэш", null)
        action(pane, 4, "Торрент-парсер", if (TorrentHelper.getJacredMode(this) == "custom") "свой" else "сервер")
        action(pane, 5, "TorrServer", when (TorrentHelper.getTsMode(this)) { "custom" -> "свой"; "embedded" -> "встроенный"; else -> "сервер" })
        action(pane, 6, "Источник подборок", s?.collections)
        action(pane, 17, "Туннелирование видео", onOff(PlayerSettings.isTunnelingOn(this)))
        @Suppress("UNCHECKED_CAST")
        val lite = (LiteMode.OPTIONS as List<Pair<String, String>>).firstOrNull { it.second == LiteMode.getLiteModePreference(this) }?.first
        action(pane, 22, "Лайт-режим", lite)
        action(pane, 23, "Профиль при запуске", if (prefs.getBoolean("ask_profile", true)) "спрашивать" else "последний")
        action(pane, 12, "Это устройство", AlpacApi.getDeviceName(this))
        action(pane, 15, "Сообщить о проблеме", null)
    }

    private fun renderAccount(pane: LinearLayout) {
        if (c_2.a_3.isEmpty()) {
            action(pane, 25, "Войти", "вы не вошли")
            return
        }
        val a = account
        action(pane, 11, "Подписка", a?.let { if (it.premiumActive) "активна" else "не активна" })
        action(pane, 27, "Сменить аккаунт", a?.name?.takeIf { it.isNotEmpty() })
        action(pane, 26, "Выйти", null)
        if (!expanded) action(pane, 28, "Все настройки…", null)
    }

    private fun action(pane: LinearLayout, id: Int, label: String, value: String?) =
        actionOf(pane, "action:$id", label, value, if (id == 8 || id == 10) ({ parentalGuard(id) }) else SettingsClickListener(this, id))

    /**
     * The content filters (sensitive content, age rating) under parental control: the setting
     * opens once the parental PIN is given (ActionDialogListener's unlock, AsyncTasks kind 0).
     */
    private fun parentalGuard(id: Int) {
        if (settings?.parental != true) {
            SettingsClickListener(this, id).invoke()
            return
        }
        AlertDialog.Builder(this)
            .setTitle("Родительский контроль")
            .setMessage("Эта настройка защищена PIN-кодом родительского контроля.")
            .setPositiveButton("Ввести PIN", ActionDialogListener(this, ParentalUnlock(SettingsClickListener(this, id), null)))
            .setNegativeButton("Отмена", null)
            .show()
    }

    private fun actionOf(pane: LinearLayout, tag: String, label: String, value: String?, onClick: Function0<*>) {
        val view = TextView(this)
        view.tag = tag
        view.text = if (value == null) label else "$label: $value"
        view.textSize = 17f
        view.setTextColor(Color.WHITE)
        val padH = AlpacApi.dp(this, 16)
        val padV = AlpacApi.dp(this, 10)
        view.setPadding(padH, padV, padH, padV)
        view.background = rowBackground()
        AlpacApi.applyFocusStyle(view)
        view.setOnClickListener(BoundActionClickListener(onClick, 1))
        pane.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    private fun rowBackground(): StateListDrawable {
        val focused = GradientDrawable()
        focused.cornerRadius = AlpacApi.dp(this, 8).toFloat()
        focused.setColor(0x33FFFFFF)
        focused.setStroke(AlpacApi.dp(this, 2), 0xFF7C5CFF.toInt())
        val states = StateListDrawable()
        states.addState(intArrayOf(android.R.attr.state_focused), focused)
        states.addState(intArrayOf(), GradientDrawable())
        return states
    }

    @Suppress("UNCHECKED_CAST")
    private fun label(options: List<*>, value: Float): String? =
        (options as List<Pair<String, Number>>).firstOrNull { Math.abs(it.second.toFloat() - value) < 0.001f }?.first

    private fun renderLists() {
        val tabs = buildList {
            if (devices.isNotEmpty()) add(Triple("История", devices, 8))
            if (subscriptions.isNotEmpty()) add(Triple("Избранное", subscriptions, 9))
            if (bookmarks.isNotEmpty()) add(Triple("Закладки", bookmarks, 10))
        }
        if (tabs.isEmpty()) return
        heading("Мои списки")
        val tabRow = LinearLayout(this)
        tabRow.orientation = LinearLayout.HORIZONTAL
        content.addView(tabRow)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val tabViews = ArrayList<TextView>()
        tabs.forEachIndexed { i, tab ->
            val view = TextView(this)
            view.tag = "tab:$i"
            view.text = tab.first
            view.textSize = 17f
            view.setTextColor(Color.WHITE)
            val pad = AlpacApi.dp(this, 12)
            view.setPadding(pad, pad / 2, pad, pad / 2)
            view.background = rowBackground()
            AlpacApi.applyFocusStyle(view)
            view.setOnClickListener(BoundActionClickListener(ProfilesRefreshTask(i, this, tabViews, tabs, list, tabRow), 2))
            tabViews.add(view)
            tabRow.addView(view)
        }
        content.addView(list, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        bindProfileTabs(this, tabViews, tabs, list, tabRow, tabIndex.coerceIn(0, tabs.size - 1))
        val listener = FocusScrollListener(list)
        content.viewTreeObserver.addOnGlobalFocusChangeListener(listener)
        focusListener = listener
    }

    override fun onDestroy() {
        focusListener?.let { content.viewTreeObserver.removeOnGlobalFocusChangeListener(it) }
        super.onDestroy()
    }

    /**
     * The text (PIN) prompt: [callback] gets the entered text, trimmed, on OK. Used for the
     * profile and parental PINs.
     */
    fun showTextInputDialog(title: String, callback: Function1<*, *>) {
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.setSingleLine()
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton("OK", ActionDialogListener(callback, 3, input))
            .setNegativeButton("Отмена", null)
            .show()
    }

    /** Cache sizes by kind, the two limits and "clear"; the limit pickers reopen it when done. */
    fun showCacheDialog() {
        val box = LinearLayout(this)
        box.orientation = LinearLayout.VERTICAL
        val pad = AlpacApi.dp(this, 24)
        box.setPadding(pad, pad / 2, pad, 0)
        @Suppress("UNCHECKED_CAST")
        val entries = CacheManager.getCacheEntries(this) as List<LabelEntry>
        for (entry in entries) {
            val line = TextView(this)
            line.text = "■ " + entry.label + " — " + CacheManager.formatSize(entry.bytes)
            line.setTextColor(entry.color)
            box.addView(line)
        }
        if (entries.isEmpty()) {
            val line = TextView(this)
            line.text = "Кэш пуст"
            box.addView(line)
        }
        val dialog = AlertDialog.Builder(this).setTitle("Кэш").setView(box).setNegativeButton("Закрыть", null).create()
        val torrentBytes = entries.firstOrNull { it.label == "Торренты" }?.bytes ?: 0L
        fun button(text: String, onClick: Function0<*>) {
            val view = TextView(this)
            view.text = text
            view.textSize = 16f
            view.setPadding(0, pad / 2, 0, pad / 2)
            view.background = rowBackground()
            AlpacApi.applyFocusStyle(view)
            view.setOnClickListener(BoundActionClickListener(onClick, 3))
            box.addView(view)
        }
        @Suppress("UNCHECKED_CAST")
        val images = (CacheManager.imageCacheSizes as List<Pair<String, Long>>).firstOrNull { it.second == CacheManager.getImageCacheMb(this) }?.first
        @Suppress("UNCHECKED_CAST")
        val torrents = (CacheManager.torrentCacheSizes as List<Pair<String, Long>>).firstOrNull { it.second == CacheManager.getTorrentCacheGb(this) }?.first
        button("Лимит постеров: " + (images ?: "—"), LimitDialogAction(this, dialog, 0))
        button("Лимит торрентов: " + (torrents ?: "—"), LimitDialogAction(this, dialog, 1))
        button("Очистить кэш", CacheClearTask(entries.sumOf { it.bytes }, this, torrentBytes > 0, dialog))
        dialog.show()
    }

    /** A history or favourites title: open it, or take it off the list ([action]). */
    fun showItemDialog(title: Title, listName: String, action: SeasonRefresher) {
        AlertDialog.Builder(this)
            .setTitle(title.title)
            .setItems(arrayOf("Открыть", "Убрать из $listName")) { _, which ->
                if (which == 0) {
                    ProfileSettingsListener(this, 10).invoke(title)
                } else {
                    lifecycleScope.launch {
                        runCatching { action.invoke(this) }
                            .onSuccess { showToast("Убрано из $listName") }
                            .onFailure { showToast("Не удалось убрать из $listName") }
                        refreshProfiles()
                    }
                }
            }
            .show()
    }

    companion object {
        // Read by the screen's helpers; they carry no meaning.
        const val NO_FLAGS = 0
        const val flags = 0
        const val counter = 0
        const val companionValue = 0

        /** Saves changed account settings (POST /capi/settings), then shows them. */
        @JvmStatic
        fun reloadProfiles(activity: ProfilesActivity, settings: AccountSettings) {
            activity.lifecycleScope.launch { ProfileLoadCoroutine(activity, settings, null, 2).invoke(this) }
        }

        /** Selects tab [index] of the title lists: marks its tab and shows its titles. */
        @JvmStatic
        fun bindProfileTabs(activity: ProfilesActivity, tabViews: ArrayList<*>, tabs: List<*>, list: RecyclerView, tabRow: LinearLayout, index: Int) {
            activity.tabIndex = index
            tabViews.forEachIndexed { i, view -> (view as TextView).alpha = if (i == index) 1f else 0.55f }
            @Suppress("UNCHECKED_CAST")
            val tab = tabs[index] as Triple<String, List<Title>, Int>
            val adapter = PosterAdapter(null, ProfileSettingsListener(activity, tab.third))
            adapter.updateItems(tab.second)
            list.adapter = adapter
            tabRow.tag = tab.first
        }

        /** The date part of an ISO date-time ("2025-12-31T00:00:00Z" gives "2025-12-31"). */
        @JvmStatic
        fun shortenVersion(value: String): String = value.substringBefore('T')

        @JvmStatic
        fun formatDeviceCount(count: Int): String = count.toString()

        @JvmStatic
        fun playerName(id: String): String = TorrentHelper.playerDisplayName(id)
    }
}

/** What the parental PIN unlocks: a suspend action (no arguments) that runs the guarded setting. */
private class ParentalUnlock(private val action: Function0<*>, completion: Continuation<Any?>?) : d8.j_2(1, completion), j8.Function1 {
    override fun d(completion: Continuation<Any?>, value: Any?): Continuation<Any?> = ParentalUnlock(action, completion)

    override fun i(result: Any?): Any? {
        action.invoke()
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = (d(p1 as Continuation<Any?>, null) as ParentalUnlock).i(Unit)
}

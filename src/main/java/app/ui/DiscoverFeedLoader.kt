package app.ui

import cc.valrebex.tv.MainActivity

// Kinds 0-18 load one page of a discover feed with a fixed filter; kind 19 creates a room for a title.
class DiscoverFeedLoader : d8.j_2, j8.p_2 {
    /**
     * Selects the behaviour of every method: 0-18 pick one fixed discover filter, and any other
     * value takes the room-creation path. Only the second constructor sets a value outside 0-18,
     * and it always sets 19.
     */
    val kind: Int
    /**
     * Holds a MainActivity for kinds 0-18 and a Title for kind 19. Every use casts it, so a
     * mismatched target fails with ClassCastException when the loader runs, not when it is built.
     */
    val target: Any

    // Coroutine label for kinds 0-18, season for kind 19.
    var state: Int = 0

    // Page for kinds 0-18, episode for kind 19.
    var label: Int = 0

    /**
     * Leaves label at 0. The real page is written by d before any request runs.
     */
    constructor(activity: MainActivity, completion: b8.d_2<Any?>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.target = activity
    }

    /**
     * Reuses state for the season. Kind 19 never reads state as a resume point: its branch in i
     * runs straight through on every call.
     */
    constructor(item: Title, season: Int, page: Int, completion: b8.d_2<Any?>?) : super(2, completion) {
        this.kind = 19
        this.target = item
        this.state = season
        this.label = page
    }

    /**
     * Builds a fresh loader on every invocation, so each run starts with state 0 and no run shares
     * its resume point with another. For kinds 0-18, value is the page and must be a Number. For
     * kind 19, value is ignored and season and episode are copied from this instance.
     */
    override fun d(completion: b8.d_2<Any?>, value: Any?): b8.d_2<Any?> {
        when (kind) {
            0 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 0)
                loader.label = (value as Number).toInt()
                return loader
            }
            1 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 1)
                loader.label = (value as Number).toInt()
                return loader
            }
            2 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 2)
                loader.label = (value as Number).toInt()
                return loader
            }
            3 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 3)
                loader.label = (value as Number).toInt()
                return loader
            }
            4 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 4)
                loader.label = (value as Number).toInt()
                return loader
            }
            5 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 5)
                loader.label = (value as Number).toInt()
                return loader
            }
            6 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 6)
                loader.label = (value as Number).toInt()
                return loader
            }
            7 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 7)
                loader.label = (value as Number).toInt()
                return loader
            }
            8 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 8)
                loader.label = (value as Number).toInt()
                return loader
            }
            9 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 9)
                loader.label = (value as Number).toInt()
                return loader
            }
            10 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 10)
                loader.label = (value as Number).toInt()
                return loader
            }
            11 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 11)
                loader.label = (value as Number).toInt()
                return loader
            }
            12 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 12)
                loader.label = (value as Number).toInt()
                return loader
            }
            13 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 13)
                loader.label = (value as Number).toInt()
                return loader
            }
            14 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 14)
                loader.label = (value as Number).toInt()
                return loader
            }
            15 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 15)
                loader.label = (value as Number).toInt()
                return loader
            }
            16 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 16)
                loader.label = (value as Number).toInt()
                return loader
            }
            17 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 17)
                loader.label = (value as Number).toInt()
                return loader
            }
            18 -> {
                val loader = DiscoverFeedLoader(target as MainActivity, completion, 18)
                loader.label = (value as Number).toInt()
                return loader
            }
            else -> return DiscoverFeedLoader(target as Title, state, label, completion)
        }
    }

    /**
     * Example: g(3, cont) on a kind 2 loader creates a kind 2 loader with label 3. Its i then
     * calls fetchApi(3, loader, "movie", {with_genres=27, sort_by=<current sortOrder>}).
     */
    override fun g(p1: Any?, p2: Any?): Any? {
        when (kind) {
            // Must list exactly the kinds that read a page. Any kind left out is treated as room
            // creation and requires a q8.u_2 argument.
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 -> {
                val intValue = (p1 as Number).toInt()
                // The returned loader is always new with state 0, so this call always takes the
                // request-building branch.
                return (d(p2 as b8.d_2<Any?>, intValue) as DiscoverFeedLoader).i(w7.l_2.a)
            }
            else -> {
                // This cast must succeed even though d ignores the value for kind 19. A non-q8.u_2
                // argument fails here.
                val scope = p1 as q8.u_2
                return (d(p2 as b8.d_2<Any?>, scope) as DiscoverFeedLoader).i(w7.l_2.a)
            }
        }
    }

    /**
     * Two-step state machine for kinds 0-18. With state 0 it builds and sends the request. With
     * state 1 it returns the result it was resumed with. Any other state throws.
     */
    override fun i(result: Any?): Any? {
        val suspended = c8.a_2.COROUTINE_SUSPENDED
        when (kind) {
            0 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        // Only reachable if state is set outside 0 and 1 from elsewhere, since
                        // state is a public var. Kind 19 never reaches this check.
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    // Taken from label, which d set from the invocation argument. A page of 0 or
                    // below is passed through unchecked.
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    // Each kind from 0 to 18 fixes one filter pair. Sort order, together with the
                    // language pair for kind 8, is the only other input.
                    val filter = w7.f_2("with_genres", "878")
                    // Read once when the request is built. A sort change after this point does not
                    // affect the page already requested.
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    // Must be set before fetchApi. If fetchApi suspends and later resumes this
                    // continuation through i, the result must land in the state 1 branch. Setting
                    // it after the call would send the request a second time.
                    state = 1
                    // Passes this as the continuation. The return value is either the fetched page
                    // or the suspension marker. The marker is handed back unchanged so the caller
                    // suspends, and the page arrives later through i.
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            1 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "53")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            2 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "27")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            3 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "18")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            4 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    // One of only two kinds that filter by with_companies instead of with_genres.
                    val filter = w7.f_2("with_companies", "420")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            5 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_companies", "9993")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            6 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "16")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            7 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "10751")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            8 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "16")
                    // This kind differs from kind 6 by this extra language pair and by querying
                    // "tv" instead of "movie".
                    val language = w7.f_2("with_original_language", "ja")
                    val sortBy = (target as MainActivity).sortOrder
                    // Three pairs here, where the other kinds pass two.
                    val map = x7.v_2.x(filter, language, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            9 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_original_language", "ru")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            10 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    // Kinds 10-15 all filter on with_networks and query "tv". Kinds 4 and 5 filter
                    // on with_companies against "movie".
                    val filter = w7.f_2("with_networks", "2493")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            11 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_networks", "2859")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            12 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_networks", "4085")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            13 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_networks", "3871")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            14 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_networks", "3827")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            15 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_networks", "5806")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "tv", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            16 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "99")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            17 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "28")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            18 -> {
                var outcome: Any?
                if (state != 0) {
                    if (state != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    a.a_2.B(result)
                    outcome = result
                } else {
                    a.a_2.B(result)
                    val page = label
                    val highRes = DiscoverApi.highResEnabled
                    val filter = w7.f_2("with_genres", "35")
                    val sortBy = (target as MainActivity).sortOrder
                    val map = x7.v_2.x(filter, w7.f_2("sort_by", sortBy))
                    state = 1
                    outcome = DiscoverApi.fetchApi(page, this, "movie", map)
                    if (outcome === suspended) outcome = suspended
                }
                return outcome
            }
            else -> {
                // This branch has no resume point: nothing here passes this as a continuation.
                // Each call to i sends a new create request.
                a.a_2.B(result)
                val item = target as Title
                val type = item.type
                val filter = w7.f_2("type", type)
                // Sent as a string. All values in this map are strings, including the season and
                // episode added below.
                val tmdbId = item.id.toString()
                val tmdbPair = w7.f_2("tmdbId", tmdbId)
                // Sent on every create request and never taken from the Title.
                val nick = w7.f_2("nick", "\u0425\u043e\u0441\u0442")
                val title = item.title
                // Must be a mutable map, because season, episode and poster are added after
                // creation.
                val map = x7.v_2.u(filter, tmdbPair, nick, w7.f_2("title", title))
                // Season and episode are sent only for "tv" titles with a season above 0. Any
                // other case creates a room with no episode key. The episode (label) is sent as-is
                // whenever the season qualifies, including 0.
                if (item.type == "tv") {
                    val season = state
                    if (season > 0) {
                        map.put("season", season.toString())
                        map.put("episode", label.toString())
                    }
                }
                val poster = item.poster
                // A null poster omits the key rather than sending a null value.
                if (poster != null) {
                    map.put("poster", poster)
                }
                // The room is created with a POST, and the parsed reply is returned directly as
                // the result of this invocation.
                return Backend.parseParty(Backend.requestJson("POST", "/capi/room/create", map))
            }
        }
    }
}

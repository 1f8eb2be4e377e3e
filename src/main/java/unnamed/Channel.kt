package unnamed

/** The other version's name for a playlist channel: the app's Channel. */
typealias Channel = app.ui.Channel

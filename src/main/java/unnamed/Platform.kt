package unnamed

/**
 * A streaming platform of the platforms screen: [id] is its watch-provider id in the movie DB (the
 * rows are the movie-DB titles it carries), [posterPath] its logo as a movie-DB image path, [style]
 * how the logo is tinted on its tile (PlatformsActivity.onCreate, by ordinal).
 */
class Platform(
    @JvmField val id: String,
    @JvmField val title: String,
    @JvmField val startColor: Int,
    @JvmField val endColor: Int,
    @JvmField val shadowColor: Int,
    @JvmField val posterPath: String?,
    @JvmField val style: LogoStyle,
) {
    /** As it is, white, inverted through a matrix, screen-blended, inverted and screen-blended. */
    enum class LogoStyle { PLAIN, WHITE, INVERT_MATRIX, SCREEN, INVERT_SCREEN }
}

/** The platforms the screen offers, in tile order: the app's own small data set. */
object Platforms {
    @JvmField
    val all: List<Platform> = listOf(
        Platform("601", "Кинопоток", 0xFF8E2B3A.toInt(), 0xFF3C0E18.toInt(), 0xFFE0364F.toInt(), "/logo_601.png", Platform.LogoStyle.PLAIN),
        Platform("602", "Сериалия", 0xFF2B4F8E.toInt(), 0xFF0E1C3C.toInt(), 0xFF3F7FE0.toInt(), "/logo_602.png", Platform.LogoStyle.WHITE),
        Platform("603", "Экран+", 0xFF2E7D4F.toInt(), 0xFF0E3320.toInt(), 0xFF3FE08A.toInt(), "/logo_603.png", Platform.LogoStyle.INVERT_MATRIX),
        Platform("604", "Волна", 0xFF6A3B8E.toInt(), 0xFF26103C.toInt(), 0xFFA05FE0.toInt(), "/logo_604.png", Platform.LogoStyle.SCREEN),
        Platform("605", "Ночной эфир", 0xFF8E6A2B.toInt(), 0xFF3C2A0E.toInt(), 0xFFE0B03F.toInt(), "/logo_605.png", Platform.LogoStyle.INVERT_SCREEN),
    )
}

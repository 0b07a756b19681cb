/*
 * Sealed set of navigation destinations, so a when over Screen can be exhaustive; data objects
 * need no arguments, data classes carry theirs.
 */
package tech.cybetec.app

sealed class Screen {
    data object Home : Screen()
    data object Search : Screen()
    data object Downloads : Screen()
    data object Settings : Screen()
    data class Details(val media: Tmdb.Media) : Screen()
    /**
     * media, season and episode default to null, so a Player needs only a title and stream URL.
     */
    data class Player(val title: String, val streamUrl: String, val media: Tmdb.Media? = null, val season: Int? = null, val episode: Int? = null) : Screen()
    data object SwitchProfile : Screen()
    data class EditProfile(val profile: Store.Profile, val isNew: Boolean) : Screen()
    data object LoginFromSettings : Screen()
    data object SignUpFromSettings : Screen()
}

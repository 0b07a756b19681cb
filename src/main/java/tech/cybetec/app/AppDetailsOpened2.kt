package tech.cybetec.app

import androidx.compose.runtime.MutableState

/**
 * Pushes Details for the tapped media, just as AppDetailsOpened7 and AppDetailsOpened9 do.
 */
internal class AppDetailsOpened2(private val stack: MutableState<List<Screen>>) : (Tmdb.Media) -> Unit {

    override fun invoke(it: Tmdb.Media) {
        appPush(stack, Screen.Details(it))
    }
}

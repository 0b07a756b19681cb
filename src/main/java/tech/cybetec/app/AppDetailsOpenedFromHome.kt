package tech.cybetec.app

import androidx.compose.runtime.MutableState

/**
 * Pushes Details for the tapped media, just as AppDetailsOpenedFromSearch and AppDetailsOpenedFromDetails do.
 */
internal class AppDetailsOpenedFromHome(private val stack: MutableState<List<Screen>>) : (Tmdb.Media) -> Unit {

    override fun invoke(it: Tmdb.Media) {
        appPush(stack, Screen.Details(it))
    }
}

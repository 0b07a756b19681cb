/*
 * Builds a Screen.Details from the media it receives and hands it, with the stack state, to
 * appPush.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppDetailsOpenedFromSearch(private val stack: MutableState<List<Screen>>) : (Tmdb.Media) -> Unit {

    override fun invoke(it: Tmdb.Media) {
        appPush(stack, Screen.Details(it))
    }
}

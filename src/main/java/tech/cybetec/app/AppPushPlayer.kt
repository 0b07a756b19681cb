/*
 * Copies title, url and the nullable media, season and episode unchanged into a Screen.Player,
 * then hands that screen with the stack state to appPush.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPushPlayer(private val stack: MutableState<List<Screen>>) : (String, String, Tmdb.Media?, Int?, Int?) -> Unit {

    override fun invoke(title: String, url: String, media: Tmdb.Media?, season: Int?, episode: Int?) {
        appPush(stack, Screen.Player(title, url, media, season, episode))
    }
}

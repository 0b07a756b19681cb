package tech.cybetec.app

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import tech.cybetec.stubs.StubServer

// The app started against the stand-in server, and what the UI tests do in it as a user would.
// Effects run on a StandardTestDispatcher: they resume on the main thread, as in the app, not on the
// IO thread that finished their work (where a state write can be missed by a composition).
@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
abstract class UiTestBase {
    protected val base = StubServer.start() // before the rule starts the app
    @get:Rule val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    protected fun has(t: String) = compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty()
    protected fun waitFor(vararg ts: String) = ts.forEach { t -> compose.waitUntil(15_000) { has(t) } }
    protected fun click(t: String) = compose.onAllNodesWithText(t).onFirst().performClick()
    protected fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    // Picks the profile on the picker shown first and waits for the home rows.
    protected fun home() {
        waitFor("Who's watching?")
        click("Me")
        waitFor("Silver Harbor")
    }

    // The PlayerView on screen and its player, if one shows.
    protected fun playerView(v: View = compose.activity.window.decorView): PlayerView? = v as? PlayerView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }
    protected fun player(): Player? = playerView()?.player
}

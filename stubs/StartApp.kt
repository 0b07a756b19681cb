// The start command's launcher (see README): starts the stand-in server, launches MainActivity under
// Robolectric, waits for the first screen after the splash and prints its visible texts; past the
// profile picker it prints the home screen's too, and saves a picture of it as target/start.png.
// Not a test: Surefire's default includes leave it out.
package tech.cybetec.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tech.cybetec.app.MainActivity
import tech.cybetec.app.Store

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
class StartApp {
    private val base = StubServer.start()
    // Effects resume on the main thread, as in the app (see the UI tests' UiTestBase).
    @get:Rule val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    private fun texts(): List<String> {
        val v = compose.activity.window.decorView
        val screen = Rect(0f, 0f, v.width.toFloat(), v.height.toFloat())
        val all = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        return all.filter { it.boundsInWindow.overlaps(screen) }.flatMap { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
        }
    }

    // Waits until the visible texts stop changing for 2 s (lists filling from the stand-ins).
    private fun settle(): List<String> {
        var last = texts(); var since = System.currentTimeMillis(); val end = since + 30_000
        while (System.currentTimeMillis() - since < 2000 && System.currentTimeMillis() < end) {
            Thread.sleep(200); compose.waitForIdle()
            texts().let { if (it != last) { last = it; since = System.currentTimeMillis() } }
        }
        return last
    }

    @Test fun start() {
        println("Stand-ins at $base")
        // The splash is over once the profile picker or the home screen's bar shows.
        val after = hasText("Who's watching?") or hasContentDescription("Search") or hasText("Search")
        compose.waitUntil(60_000) { compose.onAllNodes(after, true).fetchSemanticsNodes().isNotEmpty() }
        println("First screen, visible texts ([content descriptions]):")
        settle().forEach { println("  $it") }
        // The profile picker comes first: pick the current profile, as a user would, to reach the home.
        if (compose.onAllNodes(hasText("Who's watching?")).fetchSemanticsNodes().isNotEmpty()) {
            compose.onNodeWithText(Store.profile.name).performClick()
            println("Home screen after picking \"${Store.profile.name}\":")
            settle().forEach { println("  $it") }
        }
        val v = compose.activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png (${v.width}x${v.height})")
    }
}

/*
 * Robolectric tests of the launch flow and home screen, talking to StubServer over real HTTP. Each
 * test starts the server before launching MainActivity, then start passes the profile picker and
 * waits for the home screen. The tests cover the home rows and opening a card, the rows of each
 * tab and My list, search, skipping the picker, and a row whose request fails. close runs after
 * every test, so each test must assign app.
 */
package tech.cybetec.app

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URL
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tech.cybetec.stubs.StubServer

// Tall screen, so every home row is laid out at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2600dp")
@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
class HomeTest {
    // Effects resume on the main thread, as in the app (see UiTestBase).
    @get:Rule val compose = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Returns false instead of failing when nothing matches, so waitFor can poll it.
     */
    private fun has(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    /**
     * Fails the test if the text has not shown within 10 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { has(text) }

    private lateinit var app: ActivityScenario<MainActivity>

    /**
     * Runs after every test; app is lateinit, so a test that never launched the activity would
     * throw here.
     */
    @After fun close() = app.close()

    // Starts the app (the stub already serving) and picks the profile on the picker shown first.
    private fun start() {
        app = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Who's watching?")
        compose.onNodeWithText("Me").performClick()
        // Popular movies marks the home screen as loaded.
        waitFor("Popular movies")
    }

    @Test fun homeRowsFillFromTheServerAndACardOpensDetails() {
        StubServer.start()
        start()
        // Field Notes is a title inside one of these rows, so the server's data reached the
        // screen.
        for (t in listOf("Top 10 movies today", "Popular shows", "Airing today", "Coming soon", "Field Notes")) waitFor(t)
        compose.onNodeWithText("Paper Lanterns").performClick()
        waitFor("Some lights are meant to be followed.")
        // Goes back through the activity's dispatcher, the same path the system back button takes.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Popular movies")
    }

    @Test fun eachTabShowsItsRows() {
        StubServer.start()
        start()
        compose.onNodeWithText("Movies").performClick()
        for (t in listOf("Trending", "Top 10 movies", "Popular", "The Quiet Orchard", "Copper Valley")) waitFor(t)
        compose.onNodeWithText("Shows").performClick()
        for (t in listOf("Top 10 shows", "Popular", "Airing today", "Glass Kingdom", "Field Notes")) waitFor(t)
        compose.onNodeWithText("List").performClick()
        // The list starts empty.
        waitFor("Nothing in your list yet")
        // A title added from the billboard shows in My list.
        compose.onNodeWithText("Home").performClick()
        // The lower-case l matters: onNodeWithText matches the whole text exactly, and the details
        // page's button reads + My List.
        compose.onNodeWithText("+ My list").performClick()
        compose.onNodeWithText("List").performClick()
        // Silver Harbor is the billboard's title, so the add went to the list.
        waitFor("Silver Harbor")
    }

    @Test fun searchListsMatchesAndABlankQueryNothing() {
        StubServer.start()
        start()
        compose.onNodeWithContentDescription("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("harbor")
        // A film result shows year, kind and rating on one line.
        waitFor("2021 · film · ★ 7.8")
        waitFor("Harbor Street")
        compose.onNode(hasSetTextAction()).performTextClearance()
        // Clearing the field must empty the results instead of keeping the last ones.
        compose.waitUntil(10_000) { !has("Silver Harbor") }
        // A result opens its details.
        compose.onNode(hasSetTextAction()).performTextInput("street")
        waitFor("Harbor Street")
        compose.onNodeWithText("Harbor Street").performClick()
        // Pilot is an episode name, so the result opened a show's details.
        waitFor("Pilot")
    }

    @Test fun skippingTheProfilePickerOpensHome() {
        StubServer.start()
        // Store is initialised and the flag set before launch, so the first screen already sees
        // it.
        Store.init(ApplicationProvider.getApplicationContext())
        Store.updateSkipProfilePicker(true)
        app = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Popular movies")
        // The picker must not show even briefly before home.
        assertFalse(has("Who's watching?"))
    }

    @Test fun aRowThatFailsToLoadIsLeftOut() {
        // Passes every request on to the stub but fails the top rated shows.
        val stub = StubServer.start()
        // Port 0 lets the OS pick a free port.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proxy.createContext("/") { ex ->
            val body = if (ex.requestURI.path.endsWith("tv/top_rated")) null else URL(stub + ex.requestURI).readBytes()
            // Length -1 tells HttpServer there is no body; the 500 makes httpGet throw for that
            // one request.
            ex.sendResponseHeaders(if (body == null) 500 else 200, body?.size?.toLong() ?: -1)
            // Closing the response body ends the exchange even when nothing was written.
            ex.responseBody.use { if (body != null) it.write(body) }
        }
        proxy.start()
        // Points Tmdb at the proxy, so every home request passes through it.
        Tmdb.baseUrl = "http://127.0.0.1:${proxy.address.port}/3"
        try {
            start()
            waitFor("Airing today")
            // The other rows still show, while Popular shows and its title Glass Kingdom are gone,
            // so that row is the one fed by tv/top_rated.
            assertTrue(has("Top 10 movies today") && !has("Popular shows") && !has("Glass Kingdom"))
        } finally { proxy.stop(0) }
    }
}

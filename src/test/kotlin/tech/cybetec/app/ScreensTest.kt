/*
 * Robolectric UI tests of the player, settings, profile and account screens, each starting from
 * the app's own launch. The player tests check subtitle choice, screen orientation, saved progress
 * and automatic play of the next episode and season. The settings test re-initialises Store to
 * check that choices outlive it; the profile and account tests walk the add, edit and delete,
 * sign-up and sign-in flows. Assertions read both the screen and Store, so a UI change and its
 * stored result are checked together.
 */
package tech.cybetec.app

import android.content.pm.ActivityInfo
import android.os.Looper.getMainLooper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Tall screen, so settings and home rows are laid out whole.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2600dp")
class ScreensTest : UiTestBase() {
    /**
     * Types into the one text field on screen; onNode fails if more than one matches.
     */
    private fun type(t: String) = compose.onNode(hasSetTextAction()).performTextInput(t)
    /**
     * Languages of the current media item's subtitle tracks, in order.
     */
    private fun subs() = player()!!.currentMediaItem!!.localConfiguration!!.subtitleConfigurations.map { it.language }

    @Test fun playerTakesASubtitleAndLeavingSavesProgress() {
        home()
        click("Silver Harbor")
        waitFor("Every tide brings something back.") // Play waits for the details
        click("Play")
        waitFor("Subtitles")
        // Entering the player forces sensor landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, compose.activity.requestedOrientation)
        click("Subtitles")
        waitFor("English", "Spanish")
        click("English")
        compose.waitForIdle()
        // Picking English leaves exactly one subtitle track on the item.
        assertEquals(listOf("English"), subs())
        click("Subtitles")
        click("Off")
        compose.waitForIdle()
        // Off leaves no track at all.
        assertEquals(listOf<String>(), subs())
        // The stand-in stream plays through at once here: stop at a known place.
        val p = player()!!
        compose.waitUntil(10_000) { has("Subtitles") && p.duration > 0 } // has() lets the app run
        // A tap on the picture shows the controller, whose button pauses.
        val v = playerView()!!
        // center is the middle of the root node.
        compose.onRoot().performTouchInput { click(center) }
        compose.waitForIdle()
        assertTrue(v.isControllerFullyVisible)
        // The pause goes through the controller's own button on the UI thread, so playWhenReady is
        // false right after.
        compose.runOnUiThread { v.findViewById<View>(androidx.media3.ui.R.id.exo_play_pause)!!.performClick() }
        assertFalse(p.playWhenReady)
        // 5000 ms is the position expected in the saved progress below.
        compose.runOnUiThread { p.seekTo(5000) }
        back()
        waitFor("Resume")
        // Leaving the player sets the orientation back to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, compose.activity.requestedOrientation)
        back()
        waitFor("Continue watching")
        // Exactly one progress entry, holding the seeked position.
        assertEquals(listOf("Silver Harbor" to 5000L), Store.progress.map { it.title to it.position })
    }

    @Test fun anEndedEpisodeIsFollowedByTheNextThenTheNextSeason() {
        home()
        click("Harbor Street")
        waitFor("Pilot") // Play waits for the episodes
        click("Play")
        // Playback follows Robolectric's clock, which moves only when told: each episode plays to its end
        // and the next follows, then season 2 after the 3 episodes of season 1.
        compose.waitUntil(60_000) { shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); has("Harbor Street S2E2") }
        // Newest first: S2E1 is the latest saved, then S1E3 down to S1E1; S2E2 has only just
        // started and is not in the list yet.
        assertEquals(listOf(2 to 1, 1 to 3, 1 to 2, 1 to 1), Store.progress.map { it.season to it.episode })
        back() // releases the last player
        waitFor("Pilot")
    }

    @Test fun settingsKeepAccentAndTogglesAndClearData() {
        val m = Tmdb.Media(101, "movie", "Silver Harbor", null, null, "", "2021", 7.8)
        home()
        // Seeds one favourite and one progress entry, with the writes made on the UI thread.
        compose.runOnUiThread { Store.toggleFavorite(m); Store.saveProgress(m, 5000, 12000, null, null) }
        compose.onNodeWithContentDescription("Settings").performClick()
        waitFor("Accent color")
        // Three nodes read 1 here; after the clears only one does.
        compose.onAllNodesWithText("1").assertCountEquals(3)
        // The accent swatches are the only clickable nodes with no text.
        compose.onAllNodes(SemanticsMatcher("swatch") { n ->
            SemanticsActions.OnClick in n.config && listOf(SemanticsProperties.Text, SemanticsProperties.ContentDescription,
                SemanticsProperties.ToggleableState).none { it in n.config }
        })[1].performClick()
        // Each click toggles its setting; the asserts below expect ratings off and picker skipping
        // on.
        click("Show ratings")
        click("Skip profile picker")
        click("Clear continue watching")
        click("Clear favorites")
        compose.onAllNodesWithText("1").assertCountEquals(1)
        // Clearing progress and favourites leaves history alone, still holding its one entry.
        assertTrue(Store.progress.isEmpty() && Store.favorites.isEmpty() && Store.history.size == 1)
        // Calling Store.init again and then reading its fields checks that the choices outlive a
        // re-initialisation.
        compose.runOnUiThread { Store.init(compose.activity) }
        // The second swatch clicked above matches the second ACCENTS entry, whose first value is
        // the stored hex.
        assertEquals(Store.ACCENTS.values.elementAt(1).first, Store.accentHex)
        assertFalse(Store.showRatings)
        assertTrue(Store.skipProfilePicker)
    }

    @Test fun addSwitchEditAndDeleteAProfile() {
        // No home() here: the test starts on the profile picker.
        waitFor("Who's watching?")
        click("Add profile")
        waitFor("New profile")
        type("Kid")
        compose.onNodeWithContentDescription("face 3").performClick()
        click("Done")
        waitFor("Kid")
        click("Kid")
        waitFor("Silver Harbor")
        // The chosen face is stored as "face:3".
        assertEquals("Kid" to "face:3", Store.profile.name to Store.profile.icon)
        // The home's avatar opens the picker.
        compose.onNodeWithContentDescription("face 3").performClick()
        // [1] is the second Edit button, which edits the new profile.
        compose.onAllNodesWithText("Edit")[1].performClick()
        click("🐱")
        click("Done")
        waitFor("Who's watching?")
        // An emoji icon is stored with the emoji: prefix.
        assertEquals("emoji:🐱", Store.profile.icon)
        compose.onAllNodesWithText("Edit")[1].performClick()
        click("Delete profile")
        click("Cancel")
        // Cancel keeps both profiles.
        assertEquals(2, Store.profiles.size)
        click("Delete profile")
        click("Yes, delete")
        waitFor("Who's watching?")
        assertFalse(has("Kid"))
        assertEquals(listOf("Me"), Store.profiles.map { it.name })
        // Deleting the active profile switches to Me.
        assertEquals("Me", Store.profile.name)
    }

    @Test fun createAccountSignOutAndSignInAgain() {
        home()
        compose.onNodeWithContentDescription("Settings").performClick()
        click("Sign up")
        waitFor("I've saved my passphrase")
        // The passphrase is the only text containing a hyphen; it is read from the node and typed
        // back later.
        val phrase = compose.onNode(hasText("-", substring = true)).fetchSemanticsNode().config[SemanticsProperties.Text][0].text
        click("I've saved my passphrase")
        type(phrase)
        click("Create my account")
        waitFor("Sign out")
        // A session exists once the account is created.
        assertNotNull(Store.session)
        click("Sign out")
        click("Sign up")
        click("I already have an account")
        type("wrong-phrase")
        click("Sign in")
        // A wrong phrase shows the service's error and keeps the sign-in view open.
        waitFor("Unknown passphrase")
        assertTrue(has("Welcome back"))
        // The field is cleared first, since typing would otherwise append to the wrong phrase.
        compose.onNode(hasSetTextAction()).performTextClearance()
        type(phrase)
        click("Sign in")
        waitFor("Sign out")
    }
}

/*
 * Robolectric UI tests that drive the details page end to end against the test server. They cover
 * film info, cast and recommendations, switching seasons, a title that no mirror carries,
 * downloads with a quality and episodes from two seasons, and a confirm with nothing selected.
 * Each test begins with open, which goes through home, waits for a card and clicks it. Several
 * assertions read Store and Downloader directly, so the screen and the stored result are checked
 * together.
 */
package tech.cybetec.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Tall screen, so a whole details page is laid out at once.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2600dp")
class DetailsTest : UiTestBase() {
    /**
     * Matches the text only inside a dialog, so a label such as S2 or Confirm that also shows on
     * the page behind it is not ambiguous.
     */
    private fun inDialog(t: String) = compose.onNode(hasText(t) and hasAnyAncestor(isDialog()))

    // Picks the profile on the picker shown first, then opens a title from the home rows.
    private fun open(title: String) {
        home()
        waitFor(title)
        click(title)
    }

    @Test fun filmShowsInfoCastSimilarAndPlays() {
        open("Paper Lanterns")
        // The year-and-rating line, the tagline, the genres joined by a middle dot, two cast names
        // and a recommendation must all appear.
        waitFor("2019  ★ 6.9", "Some lights are meant to be followed.", "Romance · Drama", "Mei Lin", "Owen Clarke", "More like this", "Silver Harbor")
        click("+ My List")
        waitFor("✓ My List")
        // The label change is checked against Store as well, so the button and the stored
        // favourites agree; 103 is this film's id, as the file name movie-103.ts below also shows.
        assertTrue(Store.favorites.any { it.id == 103 })
        click("Play")
        waitFor("Subtitles")
        assertTrue(has("Paper Lanterns"))
        // Leaving the player returns to the same details page, whose recommendation row then opens
        // another title.
        back()
        waitFor("Silver Harbor")
        click("Silver Harbor")
        waitFor("Every tide brings something back.")
    }

    @Test fun showListsEpisodesOfThePickedSeasonAndAnEpisodePlays() {
        open("Field Notes")
        waitFor("Season 1", "Day One", "Rain Delay", "The Hive")
        click("S2")
        waitFor("Season 2", "Back in the Field", "Specimens")
        // Picking S2 replaces the episode list instead of adding to it.
        assertFalse(has("Day One"))
        click("Specimens")
        // The expected title matches the episode that was clicked: season 2, episode 2.
        waitFor("Field Notes S2E2", "Subtitles")
    }

    @Test fun aTitleOnNoMirrorShowsTheErrorInPlaceOfTheButtons() {
        open("The Quiet Orchard")
        waitFor("Nothing grows here by accident.")
        click("Play")
        // The text is the resolver's exception message after a warning sign; 3 is the number of
        // mirrors configured for the run.
        waitFor("⚠ No stream found on 3 mirrors")
        // Once the error shows, neither button may remain.
        assertFalse(has("Play") || has("Download"))
    }

    @Test fun downloadsAFilmAtAQualityAndEpisodesOfTwoSeasonsThenDeletesOne() {
        open("Paper Lanterns")
        waitFor("Mei Lin")
        click("Download")
        waitFor("360p")
        // Choosing a quality starts the film's download and closes the picker.
        click("360p")
        back()
        waitFor("Field Notes")
        click("Field Notes")
        waitFor("Day One")
        click("Download")
        waitFor("1. Day One")
        click("1. Day One")
        // Season 2 is not loaded on the page yet: the dialog loads it.
        inDialog("S2").performClick()
        waitFor("1. Back in the Field")
        click("1. Back in the Field")
        // The selection survives the season switch inside the dialog: one episode from each season
        // makes 2.
        waitFor("2 selected")
        click("Confirm")
        waitFor("720p")
        click("720p")
        back()
        compose.onNodeWithContentDescription("Downloads").assertTextEquals("↓").performClick() // the top bar's sign
        waitFor("Paper Lanterns", "Field Notes · S1E1", "Field Notes · S2E1")
        // All three rows must reach the ready state; the test files are small enough that their
        // size reads 0 MB.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("ready · 0 MB").fetchSemanticsNodes().size == 3 }
        // The film's file holds the 360p segments, in order.
        val film = File(Downloader.dir(), "movie-103.ts")
        // The expected bytes are fetched straight from the server and joined as seg0, seg1, seg2.
        val segs = (0..2).map { URL("$base/hls/tt0000003/360p/seg$it.ts").readBytes() }.reduce { a, b -> a + b }
        assertArrayEquals(segs, film.readBytes())
        // The episode's file is checked by length only, 2256 bytes for S2E1 at 720p.
        assertEquals(2256L, File(Downloader.dir(), "tv-203-s2e1.ts").length())
        // A finished download plays from its file.
        compose.onAllNodesWithContentDescription("play").onFirst().performClick()
        waitFor("Subtitles")
        // Playback must use the local file's URI, not the remote stream.
        assertEquals(film.toURI().toString(), player()!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        back()
        waitFor("Field Notes · S1E1")
        // Deleting the first row removes the film's row and its file, but the episode rows stay.
        compose.onAllNodesWithContentDescription("delete").onFirst().performClick()
        compose.waitUntil(10_000) { !has("Paper Lanterns") }
        assertFalse(film.exists())
        assertTrue(has("Field Notes · S1E1"))
    }

    @Test fun confirmWithNothingSelectedDownloadsNothing() {
        open("Field Notes")
        waitFor("Day One")
        // A snapshot of the queue, compared after the click to show nothing was added.
        val before = Downloader.items
        click("Download")
        waitFor("Select all (S1)")
        click("Select all (S1)")
        waitFor("3 selected")
        click("Clear")
        waitFor("0 selected")
        // With nothing selected Confirm is disabled, and a click on it still opens no quality
        // picker.
        inDialog("Confirm").assertIsNotEnabled().performClick()
        assertFalse(has("Download quality"))
        assertEquals(before, Downloader.items)
    }
}

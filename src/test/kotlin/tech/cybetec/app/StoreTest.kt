/*
 * Checks that Store keeps user data across a repeated init, keeps each profile's data apart, and
 * cleans up when profiles are deleted. The tests run under Robolectric with the application
 * context. Store.init runs before every test, and queued main-looper work is drained after it.
 * Each test works only through Store's static members, checking the current profile and its
 * favorites, progress and history after each step.
 */
package tech.cybetec.app

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Two hand-built titles, one film and one show, with ids and titles that also appear in the
     * server data that TmdbTest reads. Only the film has a poster path.
     */
    private val film = Tmdb.Media(101, "movie", "Silver Harbor", "/a.jpg", null, "x", "2021", 7.5)
    private val show = Tmdb.Media(201, "tv", "Harbor Street", null, null, "y", "2020", 8.1)

    // Runs the Compose state notifications these writes queued, so a later UI test is not left waiting.
    @After fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before fun start() = Store.init(ctx)

    /**
     * Saves a profile under the id "new" and then reads the real id back from the last profile in
     * the list. This relies on Store giving the profile its own id and appending it at the end.
     */
    private fun addProfile(name: String): String {
        Store.saveProfile(Store.Profile("new", name, "face:1", "#E5607A", "#A83A52"))
        return Store.profiles.last().id
    }

    @Test fun whatTheUserSetSurvivesRestart() {
        val kid = addProfile("Kid")
        // Saving a copy with the same id renames the profile in place, so the list still holds two
        // profiles after the reload.
        Store.saveProfile(Store.profiles.last().copy(name = "Kiddo"))
        Store.switchProfile(kid)
        Store.toggleFavorite(film)
        Store.saveProgress(show, 10, 100, 1, 2)
        Store.setAccent("#E5607A", "#A83A52")
        Store.updateAutoplayNext(false)
        Store.updateShowRatings(false)
        Store.updateSkipProfilePicker(true)
        Store.saveSession("tok")
        // A second init reloads everything from storage, so the checks below prove the values were
        // written out, not just held in memory.
        Store.init(ctx)
        assertEquals(listOf("Me", "Kiddo"), Store.profiles.map { it.name })
        assertEquals(kid, Store.profile.id)
        assertEquals(listOf(film), Store.favorites)
        assertEquals(10L, Store.getProgress(show, 1, 2)?.position)
        // Progress is kept per season and episode: episode 2 has a position, while episode 3 of
        // the same show gives null.
        assertNull(Store.getProgress(show, 1, 3))
        assertEquals(listOf(show.id), Store.history.map { it.tmdbId })
        assertEquals("#E5607A", Store.accentHex)
        // Both settings were turned off above, so the OR is false only if both were kept.
        assertFalse(Store.autoplayNext || Store.showRatings)
        assertTrue(Store.skipProfilePicker)
        assertEquals("tok", Store.session)
        Store.clearSession()
        Store.init(ctx)
        assertNull(Store.session)
    }

    @Test fun eachProfileSeesOnlyItsOwnData() {
        val me = Store.profile.id
        Store.toggleFavorite(film)
        Store.saveProgress(show, 5, 100, 1, 1)
        // A film's progress uses null for both season and episode.
        Store.saveProgress(film, 5, 100, null, null)
        // A second save for the same episode replaces the first one and moves the show to the
        // front of history. That is why there are 2 progress entries and the order is show then
        // film.
        Store.saveProgress(show, 9, 100, 1, 1)
        // One entry per episode; history one per title, newest first.
        assertEquals(2, Store.progress.size)
        assertEquals(listOf(show.id, film.id), Store.history.map { it.tmdbId })
        // A newly added profile starts with no favorites, progress or history.
        Store.switchProfile(addProfile("Two"))
        assertFalse(Store.isFavorite(film))
        assertTrue(Store.progress.isEmpty() && Store.history.isEmpty())
        // This favorite belongs to profile Two, so after switching back, "me" must still have only
        // the film.
        Store.toggleFavorite(show)
        Store.switchProfile(me)
        assertEquals(listOf(film), Store.favorites)
        assertEquals(9L, Store.getProgress(show, 1, 1)?.position)
    }

    @Test fun deletingProfiles() {
        val me = Store.profile.id
        val two = addProfile("Two")
        Store.switchProfile(two)
        Store.toggleFavorite(film)
        Store.deleteProfile(two)
        assertEquals(listOf(me), Store.profiles.map { it.id })
        // Deleting the active profile makes the remaining profile the current one.
        assertEquals(me, Store.profile.id)
        assertTrue(Store.favorites.isEmpty())
        // Deletion also drops the profile's "fav_<id>" key from the "store" preferences, not just
        // its entry in the list.
        assertFalse(ctx.getSharedPreferences("store", 0).contains("fav_$two"))
        // The last one gone, a fresh first profile takes its place.
        Store.deleteProfile(me)
        assertEquals(1, Store.profiles.size)
        // The replacement profile gets a new id, so it is not the deleted profile brought back.
        assertNotEquals(me, Store.profile.id)
    }
}

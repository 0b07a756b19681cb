/*
 * Checks the Tmdb client against the local test server, which StubServer.start() points
 * Tmdb.baseUrl at. Each test calls the suspend functions inside runBlocking and compares the
 * parsed titles, types, years, seasons and IMDb ids with the server's JSON data.
 */
package tech.cybetec.app

import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tech.cybetec.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class TmdbTest {
    /**
     * This runs for each test instance, but the server is created only once per JVM; each call
     * only points the clients' base URLs at it again.
     */
    init { StubServer.start() }

    @Test fun listsParseFilmsAndShows() = runBlocking {
        val f = Tmdb.trendingMovies()
        assertEquals(listOf("Silver Harbor", "Night Relay", "The Quiet Orchard"), f.map { it.title })
        assertEquals("movie" to "2021", f[0].type to f[0].year)
        val s = Tmdb.topRatedTv()[0]
        // The poster is null because the server sends no image paths.
        assertEquals(listOf("tv", "Harbor Street", "2020", null), listOf(s.type, s.title, s.year, s.poster))
    }

    @Test fun searchFindsFilmsAndShows() = runBlocking {
        // The server matches titles by case-insensitive substring, so "HARBOR" finds both the film
        // and the show.
        assertEquals(listOf("movie" to "Silver Harbor", "tv" to "Harbor Street"), Tmdb.search("HARBOR").map { it.type to it.title })
        assertEquals(listOf(201), Tmdb.search("harbor street").map { it.id })
    }

    @Test fun showDetailsHaveImdbAndSeasons() = runBlocking {
        val d = Tmdb.details("tv", 201)
        assertEquals("tt0000011", d.imdb)
        assertEquals(listOf(1, 2), d.seasons.map { it.number })
        // The episode count reported in the details must equal the number of episodes the season
        // call returns.
        assertEquals(d.seasons[0].episodeCount, Tmdb.episodes(201, 1).size)
        assertEquals("tt0000001", Tmdb.details("movie", 101).imdb)
    }

    @Test fun unknownIdThrows() {
        // Id 999 is not in the data, so the server answers 404, which Tmdb is expected to raise as
        // an IOException.
        assertThrows(IOException::class.java) { runBlocking { Tmdb.details("movie", 999) } }
    }
}

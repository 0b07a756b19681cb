/*
 * Robolectric tests, without UI, of StreamResolver, Downloader and Account against StubServer over
 * HTTP. Before each test the server is started and Downloader is initialised with the application
 * context. Download tests call enqueue, wait in awaitEnd until the status leaves "downloading",
 * then compare the output file with the same variant's segments fetched directly and joined in
 * order.
 */
package tech.cybetec.app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.cybetec.stubs.StubServer

// Stream mirrors, HLS downloads and the account backend, against the stand-in server.
@RunWith(RobolectricTestRunner::class)
class NetTest {
    private lateinit var base: String

    // Runs the Compose state notifications these writes queued, so a later UI test is not left waiting.
    @After fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before fun start() {
        // Keeps the base URL the server returns, so expected URLs are built from it.
        base = StubServer.start()
        Downloader.init(ApplicationProvider.getApplicationContext())
    }

    /**
     * Joins seg0, seg1 and seg2 of one variant in that order.
     */
    private fun segments(key: String, label: String) =
        (0..2).map { URL("$base/hls/$key/$label/seg$it.ts").readBytes() }.reduce(ByteArray::plus)

    private fun awaitEnd(id: String) {
        val until = System.currentTimeMillis() + 10_000
        // Returns once the status is anything but "downloading", including when it is absent, or
        // after 10 seconds; the callers' asserts then show a timeout as a wrong status.
        while (Downloader.statuses[id] == "downloading" && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    @Test fun resolverSkipsMirrorsLackingTheEpisode() = runBlocking {
        // Field Notes is on m3 only.
        val r = StreamResolver.resolveShow("tt0000013", 1, 2)
        assertEquals("Field Notes S1E2", r.title)
        // The master URL sits on the test server under the episode's own key, tt0000013-s1e2.
        assertEquals("$base/hls/tt0000013-s1e2/master.m3u8", r.masterUrl)
    }

    @Test fun resolverFailsWhenNoMirrorHasTheFilm() = runBlocking {
        val e = runCatching { StreamResolver.resolveMovie("tt0000004") }.exceptionOrNull()
        // 3 is the number of mirrors, which the resolver puts in its message.
        assertEquals("No stream found on 3 mirrors", e?.message)
    }

    @Test fun filmDownloadsIntoOneFileAndDeleteRemovesIt() {
        val qs = runBlocking { Downloader.qualities("$base/hls/tt0000001/master.m3u8") }
        // Variants come in the playlist's order, 720p first, and each URL sits beside the master
        // playlist.
        assertEquals(listOf("720p", "360p"), qs.map { it.label })
        assertEquals("$base/hls/tt0000001/360p.m3u8", qs[1].url)
        val film = Tmdb.Media(101, "movie", "Silver Harbor", null, null, "", "2021", 7.8)
        // Null season and episode mark a film, whose status key is movie-101.
        Downloader.enqueue(film, null, null, qs[1].url, qs[1].label)
        awaitEnd("movie-101")
        assertEquals("done", Downloader.statuses["movie-101"])
        // single asserts exactly one queued item.
        val file = File(Downloader.dir(), Downloader.items.single().file)
        assertArrayEquals(segments("tt0000001", "360p"), file.readBytes())
        Downloader.delete("movie-101")
        assertFalse(file.exists())
        assertFalse(Downloader.isDownloaded("movie-101"))
        // Delete drops the item from the list as well as the file.
        assertEquals(emptyList<Downloader.DownloadItem>(), Downloader.items)
    }

    @Test fun episodeDownloadsItsOwnStreamInTheChosenQuality() {
        // _imdb is set by hand, since parse leaves it null.
        val show = Tmdb.Media(201, "tv", "Harbor Street", null, null, "", "2020", 8.4).apply { _imdb = "tt0000011" }
        // Qualities were read from S1E1; S1E3 must fetch its own 720p variant.
        Downloader.enqueue(show, 1, 3, "$base/hls/tt0000011-s1e1/720p.m3u8", "720p")
        awaitEnd("tv-201-s1e3")
        val item = Downloader.items.single()
        // An episode's item title is the show name with S<season>E<episode> after a middle dot.
        assertEquals("Harbor Street · S1E3", item.title)
        assertArrayEquals(segments("tt0000011-s1e3", "720p"), File(Downloader.dir(), item.file).readBytes())
    }

    @Test fun signInRefusesAnUnknownPassphrase() = runBlocking {
        val e = runCatching { Account.signIn("no-such-words") }.exceptionOrNull()
        // The error text is checked exactly.
        assertEquals("Unknown passphrase", e?.message)
    }

    @Test fun aDownloadWhoseStreamIsGoneFails() {
        val film = Tmdb.Media(105, "movie", "Copper Valley", null, null, "", "2022", 6.1)
        Downloader.enqueue(film, null, null, "$base/hls/tt0000005/1080p.m3u8", "1080p")
        awaitEnd("movie-105")
        // A variant the server lacks ends in a failed status carrying the 404, and nothing counts
        // as downloaded.
        assertEquals("failed: HTTP 404", Downloader.statuses["movie-105"])
        assertFalse(Downloader.isDownloaded("movie-105"))
    }
}

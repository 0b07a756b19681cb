package tech.cybetec.app

import androidx.compose.runtime.MutableState
import java.io.File

internal class AppDownloadItemOpened(private val stack: MutableState<List<Screen>>) : (Downloader.DownloadItem) -> Unit {

    /**
     * Uses the two-argument Player form; AppPushPlayer also passes media, season and episode.
     */
    override fun invoke(item: Downloader.DownloadItem) {
        // Plays the downloaded file from local storage via its file:// URI
        appPush(stack, Screen.Player(item.title, File(Downloader.dir(), item.file).toURI().toString()))
    }
}

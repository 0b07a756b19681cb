/*
 * Binds one download item to a callback as a no-argument action.
 */
package tech.cybetec.app

private class PlayAction(
    private val onPlay: (Downloader.DownloadItem) -> Unit,
    private val item: Downloader.DownloadItem,
) : () -> Unit { override fun invoke() { onPlay(item) } }

/*
 * Maps a download item to its id, giving a reusable key function.
 */
package tech.cybetec.app

internal object DownloadIdKey : (Downloader.DownloadItem) -> Any { override fun invoke(it: Downloader.DownloadItem): Any = it.id }

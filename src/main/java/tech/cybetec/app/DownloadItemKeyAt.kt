/*
 * Maps a list index to the key of the item at that position.
 */
package tech.cybetec.app

@Suppress("FunctionName")
internal fun DownloadItemKeyAt(items: List<Downloader.DownloadItem>, key: (Downloader.DownloadItem) -> Any): (Int) -> Any = { index -> key(items[index]) }

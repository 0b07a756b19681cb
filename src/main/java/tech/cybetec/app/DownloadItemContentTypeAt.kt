/*
 * Maps a list index to the content type of that item.
 */
package tech.cybetec.app

@Suppress("FunctionName")
internal fun DownloadItemContentTypeAt(items: List<Downloader.DownloadItem>, contentType: (Downloader.DownloadItem) -> Any?): (Int) -> Any? = { index -> contentType(items[index]) }

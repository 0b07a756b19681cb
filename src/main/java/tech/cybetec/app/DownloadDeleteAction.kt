/*
 * Builds a no-argument action that deletes the given download by its id.
 */
package tech.cybetec.app

@Suppress("FunctionName")
private fun DownloadDeleteAction(item: Downloader.DownloadItem): () -> Unit = {
    Downloader.delete(item.id)
}

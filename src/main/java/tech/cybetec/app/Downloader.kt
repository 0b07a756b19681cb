package tech.cybetec.app

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.io.File
import java.net.URI
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** HLS downloads: each item's segments are appended in order to one file under dir(). */
object Downloader {
    data class Quality(val url: String, val label: String, val width: Int, val height: Int)
    data class DownloadItem(val id: String, val title: String, val file: String, val poster: String?)

    private lateinit var root: File
    // Persisted in items.json; statuses and progress live only in memory, so after a restart an
    // item has no status and counts as done.
    var items by mutableStateOf<List<DownloadItem>>(emptyList())
        private set
    val statuses: SnapshotStateMap<String, String> = mutableStateMapOf()
    val progress: SnapshotStateMap<String, Float> = mutableStateMapOf()
    private val jobs = HashMap<String, Job>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun init(context: Context) {
        root = File(context.filesDir, "downloads").apply { mkdirs() }
        val f = File(root, "items.json")
        val a = JSONArray(if (f.exists()) f.readText() else "[]")
        items = List(a.length()) { i ->
            val o = a.getJSONObject(i)
            DownloadItem(o.getString("id"), o.getString("title"), o.getString("file"), o.optString("poster").ifEmpty { null })
        }
    }

    fun dir(): File = root

    private fun save() {
        val a = JSONArray()
        items.forEach { a.put(JSONObject().put("id", it.id).put("title", it.title).put("file", it.file).put("poster", it.poster)) }
        File(root, "items.json").writeText(a.toString())
    }

    // One quality per #EXT-X-STREAM-INF line, its URI (the next line) resolved against the master.
    suspend fun qualities(masterUrl: String): List<Quality> {
        val lines = httpGet(masterUrl).lines().map { it.trim() }
        return lines.indices.filter { lines[it].startsWith("#EXT-X-STREAM-INF") && it + 1 < lines.size }.map { i ->
            val r = Regex("RESOLUTION=(\\d+)x(\\d+)").find(lines[i])?.groupValues
            val w = r?.get(1)?.toInt() ?: 0
            val h = r?.get(2)?.toInt() ?: 0
            Quality(URI(masterUrl).resolve(lines[i + 1]).toString(), if (h > 0) "${h}p" else "auto", w, h)
        }.sortedByDescending { it.height }
    }

    fun enqueue(media: Tmdb.Media, season: Int?, episode: Int?, url: String, label: String) {
        val ep = season != null && episode != null
        val id = "${media.type}-${media.id}" + if (ep) "-s${season}e$episode" else ""
        // Already running: a second job would write the same file.
        if (jobs[id]?.isActive == true) return
        val item = DownloadItem(id, media.title + if (ep) " · S${season}E$episode" else "", "$id.ts", media.poster)
        items = items.filter { it.id != id } + item
        save()
        statuses[id] = "downloading"
        progress[id] = 0f
        val file = File(root, item.file)
        jobs[id] = scope.launch {
            try {
                // The qualities shown belong to one episode; another resolves its own stream.
                val variant = if (ep) qualities(StreamResolver.resolveShow(media._imdb!!, season!!, episode!!).masterUrl)
                    .firstOrNull { it.label == label }?.url ?: url else url
                val segments = httpGet(variant).lines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                file.outputStream().use { out ->
                    segments.forEachIndexed { i, s ->
                        ensureActive()
                        URI(variant).resolve(s).toURL().openStream().use { it.copyTo(out) }
                        progress[id] = (i + 1f) / segments.size
                    }
                }
                statuses[id] = "done"
            } catch (e: CancellationException) {
                throw e // deleted while running: delete() cleared its state
            } catch (e: Exception) {
                statuses[id] = "failed: ${e.message ?: e}"
            }
        }
    }

    fun delete(id: String) {
        jobs.remove(id)?.cancel()
        items.firstOrNull { it.id == id }?.let { File(root, it.file).delete() }
        items = items.filter { it.id != id }
        statuses.remove(id)
        progress.remove(id)
        save()
    }

    // A missing status (after a restart) counts as done, as DownloadItemContent shows it.
    fun isDownloaded(id: String): Boolean =
        statuses[id] == "done" || (statuses[id] == null && items.any { it.id == id })
}

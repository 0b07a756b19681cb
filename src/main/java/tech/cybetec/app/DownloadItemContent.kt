/*
 * Renders one row of a lazy downloads list from an index into the given items. Status and progress
 * come from the Downloader maps keyed by item id, and the status chooses what the row shows: a
 * progress bar, a failure message, or the file size. Play is passed to the caller's onPlay, while
 * delete calls Downloader directly.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.io.File

/**
 * The returned lambda runs in LazyItemScope and takes a row index, which must be valid for items.
 * An id missing from the maps counts as status "done" with progress 1f.
 */
@Suppress("FunctionName")
internal fun DownloadItemContent(items: List<Downloader.DownloadItem>, onPlay: (Downloader.DownloadItem) -> Unit): @Composable LazyItemScope.(Int) -> Unit = { index ->
val item = items[index]
val st = Downloader.statuses[item.id] ?: "done"
val pg = Downloader.progress[item.id] ?: 1f
Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 7.dp), verticalAlignment = Alignment.CenterVertically) {
    // A non-null poster path is appended to the fixed image URL. A null poster gives a null model,
    // so only the SurfaceColor background shows.
    AsyncImage(model = item.poster?.let { "https://image.tmdb.org/t/p/w342$it" }, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.width(64.dp).height(40.dp).clip(RoundedCornerShape(5.dp)).background(SurfaceColor))
    Spacer(Modifier.width(12.dp))
    Column(Modifier.weight(1f)) {
        Text(item.title, color = text1, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // Branches are checked in order, so only the exact status "downloading" draws the bar. Any
        // other status that is not a failure, including the default "done", falls to the file-size
        // branch.
        when {
        st == "downloading" -> {
            Spacer(Modifier.height(4.dp))
            LinearProgressIndicator(progress = { pg }, modifier = Modifier.fillMaxWidth().height(3.dp).clip(RoundedCornerShape(2.dp)), color = Store.accent, trackColor = SurfaceColor)
            // Progress is truncated, not rounded: 0.427 becomes 42% and 0.999 becomes 99%.
            Text("${(pg * 100).toInt()}%", color = text3, fontSize = 10.sp, fontFamily = sans)
        }
        // Any status starting with "failed" is shown as its full raw text.
        st.startsWith("failed") -> Text(st, color = rose, fontSize = 10.sp, fontFamily = sans)
        else -> {
            // Divides the byte length by 1_000_000 with integer truncation, so 2,500,000 bytes
            // shows 2 MB. File.length() returns 0 for a file that does not exist, which shows 0
            // MB.
            val kb = File(Downloader.dir(), item.file).length() / 1_000_000
            Text("ready \u00b7 $kb MB", color = text3, fontSize = 10.sp, fontFamily = sans)
        }
    }
    }
    // Play appears only for status "done", which includes items with no recorded status.
    if (st == "done")
        Icon(Icons.Rounded.PlayArrow, "play", tint = Store.accent, modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { onPlay(item) }.padding(6.dp))
    // Delete appears in every state, including while downloading or failed.
    Icon(Icons.Rounded.Delete, "delete", tint = text3, modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { Downloader.delete(item.id) }.padding(6.dp))
}
}

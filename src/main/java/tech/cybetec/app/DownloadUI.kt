package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun DownloadQualityDialog(qualities: List<Downloader.Quality>, onPick: (Downloader.Quality) -> Unit, onDismiss: () -> Unit) {
    Dialog(onDismiss) { Surface(shape = RoundedCornerShape(16.dp), color = surface) { QualityDialogContent(qualities, onPick)() } }
}

// Seasons the caller has not loaded are fetched here when their chip is picked.
@Composable
fun EpisodeSelectDialog(
    media: Tmdb.Media, seasons: List<Tmdb.Season>, episodes: Map<Int, List<Tmdb.Episode>>,
    onConfirm: (List<Pair<Int, Int>>) -> Unit, onDismiss: () -> Unit
) {
    val selected = remember { mutableStateMapOf<String, Boolean>() }
    val selectedSeason = remember { mutableStateOf(seasons.firstOrNull()?.number ?: 1) }
    val loaded = remember { mutableStateMapOf<Int, List<Tmdb.Episode>>() }
    val sn = selectedSeason.value
    LaunchedEffect(sn) {
        if (episodes[sn] == null && loaded[sn] == null) try {
            loaded[sn] = Tmdb.episodes(media.id, sn)
        } catch (_: Exception) {
        }
    }
    Dialog(onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp), color = surface) {
            EpisodeSelectDialogContent(selected, onConfirm, seasons, selectedSeason, episodes[sn] ?: loaded[sn] ?: emptyList(), media)()
        }
    }
}

@Composable
fun DownloadsScreen(onBack: () -> Unit, onPlay: (Downloader.DownloadItem) -> Unit) {
    val list = Downloader.items
    Column(Modifier.fillMaxSize().background(bg).statusBarsPadding()) {
        BackRow("Downloads", onBack)
        if (list.isEmpty()) Text("No downloads yet", color = text3, fontSize = 13.sp, fontFamily = sans, modifier = Modifier.padding(20.dp))
        LazyColumn(Modifier.fillMaxSize()) {
            items(list.size, key = DownloadItemKeyAt(list, DownloadIdKey), contentType = DownloadItemContentTypeAt(list, DownloadNullContentType), itemContent = DownloadItemContent(list, onPlay))
        }
    }
}

/*
 * Renders the body item of a details screen for one Tmdb.Media entry: a status or action row, then
 * the overview text. All changing state comes in as MutableState objects from the caller. Reading
 * them during composition makes this item recompose when other parts of the screen change them.
 * The same objects are passed on to the click handlers built by playClick and downloadClick. The
 * row shows a spinner while resolving is set, otherwise the error if one is set, otherwise the
 * Play and Download buttons.
 */
package tech.cybetec.app

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Every parameter except media, scope and onPlay is a MutableState shared with the caller. This
 * class never writes them itself: it reads some and hands the rest unchanged to playClick or
 * downloadClick.
 */
internal class DetailsScreenItemContent(
    private val media: Tmdb.Media,
    private val selectedSeason: MutableState<Int?>,
    private val episodes: MutableState<Map<Int, List<Tmdb.Episode>>>,
    private val resolving: MutableState<String?>,
    private val error: MutableState<String?>,
    private val imdb: MutableState<String>,
    private val scope: CoroutineScope,
    private val onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit,
    private val resolvingQ: MutableState<Boolean>,
    private val downloadQualities: MutableState<List<Downloader.Quality>>,
    private val showQuality: MutableState<Boolean>,
    private val showEpisodeSelect: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
            Column(
                modifier = Modifier.padding(horizontal = 20.dp).offset(y = (-40).dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Season and episode only apply when the type is "tv"; any other type gives null
                // for both.
                val s = if (media.type == "tv") selectedSeason.value else null
                // Takes the first entry of the loaded episode list for the selected season. e
                // stays null when no season is selected, that season is not in the map, or its
                // list is empty. For example, season 2 loaded with episodes numbered 1 to 10 gives
                // e = 1.
                val e = if (media.type == "tv") s?.let { episodes.value[it]?.firstOrNull()?.number } else null
                // The progress found for this media, season and episode is only used to build the
                // Play button label.
                val prog = Store.getProgress(media, s, e)
                // The order of checks sets precedence: while resolving is set, any error stays
                // hidden, and the buttons appear only when both are null.
                if (resolving.value != null) {
                    Row(
                        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surface).padding(15.dp),
                        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CircularProgressIndicator(Modifier.size(17.dp), color = iris, strokeWidth = 2.dp)
                        Spacer(Modifier.width(12.dp))
                        Text("resolving ${resolving.value}…", color = text2, fontSize = 13.sp, fontFamily = sans)
                    }
                } else if (error.value != null) {
                    Text("⚠ ${error.value}", color = rose, fontSize = 13.sp, fontFamily = sans, modifier = Modifier.padding(vertical = 8.dp))
                } else {
                    // Playing needs an IMDb id and, for shows, loaded episodes of the selected season
                    val playable = imdb.value.isNotBlank() && (media.type == "movie" || selectedSeason.value?.let { episodes.value[it]?.isNotEmpty() } == true)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                        // Play stays disabled unless playable. For example, a show with season 3
                        // selected but no entry or an empty list for season 3 stays disabled even
                        // with an IMDb id.
                        Button(onClick = playClick(media, imdb, scope, resolving, error, onPlay, episodes, selectedSeason), modifier = Modifier.weight(1f).height(52.dp), enabled = playable, shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = iris, contentColor = white, disabledContainerColor = surfaceHi, disabledContentColor = text3)) { playLabel(prog, imdb) }
                        Spacer(Modifier.width(10.dp))
                        // Download needs the same conditions as Play and is also disabled while
                        // resolvingQ is true, so it cannot be pressed again during a quality
                        // lookup.
                        OutlinedButton(onClick = downloadClick(media, scope, resolvingQ, downloadQualities, showQuality, error, showEpisodeSelect), modifier = Modifier.height(52.dp), enabled = playable && !resolvingQ.value, shape = RoundedCornerShape(14.dp),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = text1),
                            border = BorderStroke(1.dp, surfaceLine)) { downloadLabel(resolvingQ) }
                    }
                }
                Spacer(Modifier.height(16.dp))
                // The overview text renders below the row in all three states.
                Text(media.overview, color = text1, fontSize = 13.sp, fontFamily = sans, lineHeight = 19.sp)
            }
    }
}

/*
 * Builds the detail page for one title: backdrop header, info line, action row, cast, season
 * picker with episodes, and recommendations. DetailsScreen keeps all per-title state as
 * MutableState objects and passes them to the row composables, which read and write them directly.
 * One effect loads details, credits and recommendations for each title. Another loads a season's
 * episodes when the selected season changes and they are not yet cached. Playing goes through
 * resolve, which resolves a stream and hands its title and URL to onPlay. Downloading goes through
 * resolveEpisodeQualities, which reads the stream's qualities and opens the quality dialog; the
 * chosen quality is then enqueued.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes a title plus two callbacks: onPlay receives a stream title, stream URL, the title, and a
 * season and episode (null for a film); onOpen opens a recommended title.
 */
@Composable
fun DetailsScreen(media: Tmdb.Media, onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit, onOpen: (Tmdb.Media) -> Unit = {}) {
    // All state is kept per title, so a screen given another title starts afresh and loads its own.
    val imdb = remember(media.id) { mutableStateOf("") }
    val seasons = remember(media.id) { mutableStateOf<List<Tmdb.Season>>(emptyList()) }
    val genres = remember(media.id) { mutableStateOf<List<Tmdb.Genre>>(emptyList()) }
    val tagline = remember(media.id) { mutableStateOf<String?>(null) }
    val episodes = remember(media.id) { mutableStateOf<Map<Int, List<Tmdb.Episode>>>(emptyMap()) }
    // Null until details arrive; while null there is no episode section and no episode fetch.
    val selectedSeason = remember(media.id) { mutableStateOf<Int?>(null) }
    val cast = remember(media.id) { mutableStateOf<List<Tmdb.CastMember>>(emptyList()) }
    val similar = remember(media.id) { mutableStateOf<List<Tmdb.Media>>(emptyList()) }
    // Holds a label such as "S1 · E3", or "stream" for a film, while a stream is being resolved;
    // null when idle.
    val resolving = remember(media.id) { mutableStateOf<String?>(null) }
    val error = remember(media.id) { mutableStateOf<String?>(null) }
    // Read from Store once per title; after that only the My List click handler in DetailsInfo
    // changes it.
    val isFav = remember(media.id) { mutableStateOf(Store.isFavorite(media)) }
    val showQuality = remember(media.id) { mutableStateOf(false) }
    val showEpisodeSelect = remember(media.id) { mutableStateOf(false) }
    val downloadQualities = remember(media.id) { mutableStateOf<List<Downloader.Quality>>(emptyList()) }
    // Season and episode pairs chosen for download; an empty list means the download is the film
    // itself.
    val pendingEpisodes = remember(media.id) { mutableStateOf<List<Pair<Int, Int>>>(emptyList()) }
    // True while stream qualities are being fetched; downloadLabel shows a spinner in place of its
    // text during that time.
    val resolvingQ = remember(media.id) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Each fetch has its own try, so a failed details call still lets cast and recommendations
    // load. Only the details failure is reported through error; the other two failures leave their
    // lists empty.
    LaunchedEffect(media.id) {
        try {
            val d = Tmdb.details(media.type, media.id)
            imdb.value = d.imdb
            seasons.value = d.seasons
            genres.value = d.genres
            tagline.value = d.tagline
            // Choosing the first listed season starts the episode effect below, so a show's first
            // season loads without a tap.
            if (d.seasons.isNotEmpty()) selectedSeason.value = d.seasons.first().number
        } catch (e: Exception) {
            error.value = e.message
        }
        try {
            cast.value = Tmdb.credits(media.type, media.id)
        } catch (_: Exception) {
        }
        try {
            similar.value = Tmdb.recommendations(media.type, media.id)
        } catch (_: Exception) {
        }
    }
    // Restarts only when the season number changes. Switching back to a season already in the map
    // returns before any network call.
    LaunchedEffect(selectedSeason.value) {
        val sn = selectedSeason.value ?: return@LaunchedEffect
        if (episodes.value[sn] != null) return@LaunchedEffect
        try {
            // A new map is built rather than changed in place, so the state sees a new value. For
            // example, {1: eps} plus (2 to list) gives {1: eps, 2: list}. A failed fetch adds no
            // entry, so switching away and back tries again.
            episodes.value = episodes.value + (sn to Tmdb.episodes(media.id, sn))
        } catch (_: Exception) {
        }
    }
    if (showQuality.value) {
        DownloadQualityDialog(
            downloadQualities.value,
            { q ->
                showQuality.value = false
                // With no pending pairs, this enqueues one film download with null season and
                // episode. Otherwise it enqueues one download per chosen pair, all with the
                // selected quality's URL and label.
                if (pendingEpisodes.value.isEmpty()) Downloader.enqueue(media, null, null, q.url, q.label)
                else {
                    pendingEpisodes.value.forEach { (s, e) -> Downloader.enqueue(media, s, e, q.url, q.label) }
                    // Cleared so that a later dialog does not enqueue the same episodes again.
                    pendingEpisodes.value = emptyList()
                }
            },
            { showQuality.value = false })
    }
    // An empty selection only closes the dialog; nothing is fetched.
    if (showEpisodeSelect.value) {
        EpisodeSelectDialog(media, seasons.value, episodes.value, { pairs ->
            showEpisodeSelect.value = false
            if (pairs.isNotEmpty()) {
                pendingEpisodes.value = pairs
                // Set before the coroutine starts so the download spinner appears on the same
                // frame as the tap.
                resolvingQ.value = true
                scope.launch {
                    resolveEpisodeQualities(pairs, media, downloadQualities, resolvingQ, showQuality, error)
                }
            }
        }, { showEpisodeSelect.value = false })
    }
    Box(Modifier.fillMaxSize().background(bg)) {
        // The 110dp bottom padding keeps the last rows from ending flush with the screen bottom.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 110.dp)
        ) {
            item {
                DetailsHeader(media)
            }
            item {
                DetailsInfo(media, tagline, genres, isFav)
            }
            item {
                with(DetailsScreenItemContent(
                    media,
                    selectedSeason,
                    episodes,
                    resolving,
                    error,
                    imdb,
                    scope,
                    onPlay,
                    resolvingQ,
                    downloadQualities,
                    showQuality,
                    showEpisodeSelect
                )) { invoke() }
            }
            // Optional sections are added to the list only once their data has loaded, so a failed
            // fetch simply leaves the section out.
            if (cast.value.isNotEmpty()) {
                item {
                    CastRow(cast)
                }
            }
            // The season picker appears only for shows.
            if (media.type == "tv" && seasons.value.isNotEmpty()) {
                item {
                    SeasonPicker(seasons, selectedSeason)
                }
            }
            // While a season's episodes are loading, the empty fallback shows just the season
            // header with no rows beneath it.
            selectedSeason.value?.let { sn ->
                val eps = episodes.value[sn] ?: emptyList()
                item {
                    SeasonHeader(sn)
                }
                items(eps.size) { idx ->
                    EpisodeItem(eps, idx, media, sn, imdb, scope, resolving, error, onPlay)
                }
            }
            if (similar.value.isNotEmpty()) {
                item {
                    SimilarRow(onOpen, similar)
                }
            }
        }
    }
}

/**
 * Shared by the play button and the episode rows. It returns at once and finishes in a coroutine
 * on the given scope. When both s and e are null, it plays the title as a film.
 */
fun resolve(
    scope: CoroutineScope,
    resolving: MutableState<String?>, error: MutableState<String?>,
    media: Tmdb.Media,
    onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit,
    id: String, s: Int? = null, e: Int? = null
) {
    // The busy label is set and the old error is cleared before launching, so the screen reacts
    // before the network call returns.
    resolving.value = if (e != null) "S$s · E$e" else "stream"; error.value = null
    scope.launch { // runs in the passed-in scope
        try {
            val r = if (media.type == "movie") StreamResolver.resolveMovie(id)
            else StreamResolver.resolveShow(id, s ?: 1, e ?: 1)
            // Stored on media before onPlay runs, so the id is already set for whatever onPlay
            // hands the title to.
            media._imdb = id
            onPlay(r.title, r.masterUrl, media, s, e)
        } catch (ex: Exception) {
            error.value = ex.message
        } finally {
            // Runs on success and on failure alike, so the busy label never sticks after a call
            // ends.
            resolving.value = null
        }
    }
}

@Composable
fun DetailsHeader(media: Tmdb.Media) {
    Box(Modifier.fillMaxWidth().height(280.dp)) {
        // The backdrop is preferred and the poster is the fallback. Either path is appended to the
        // TMDB image base at w780 width.
        AsyncImage(model = (media.backdrop ?: media.poster)?.let { "https://image.tmdb.org/t/p/w780$it" }, contentDescription = null,
            placeholder = painterResource(R.drawable.placeholder), contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        // Fades the image into the page so the title stays readable.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, bg))))
        Text(media.title, color = white, fontSize = 26.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans,
            modifier = Modifier.align(Alignment.BottomStart).padding(horizontal = 20.dp, vertical = 8.dp))
    }
}

@Composable
fun DetailsInfo(media: Tmdb.Media, tagline: MutableState<String?>, genres: MutableState<List<Tmdb.Genre>>, isFav: MutableState<Boolean>) {
    // The bottom padding leaves room for the actions, which are drawn 40dp higher.
    Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 48.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The year is followed by a one-decimal rating only when Store.showRatings is on. For
            // example, year "2019" and rating 7.46 give "2019  ★ 7.5".
            Text(media.year + if (Store.showRatings) "  ★ ${"%.1f".format(media.rating)}" else "", color = text2, fontSize = 13.sp, fontFamily = sans)
            Spacer(Modifier.weight(1f))
            // The label and colour follow isFav; the click handler comes from
            // BillboardMenuFavorite for this title and its state.
            Text(if (isFav.value) "✓ My List" else "+ My List", color = if (isFav.value) iris else text1, fontSize = 13.sp, fontFamily = sans,
                modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = BillboardMenuFavorite(media, isFav)).padding(8.dp))
        }
        // A missing or blank tagline draws nothing, so no empty line is left behind.
        tagline.value?.takeIf { it.isNotBlank() }?.let { Text(it, color = text2, fontSize = 13.sp, fontFamily = sans, fontStyle = FontStyle.Italic) }
        if (genres.value.isNotEmpty()) Text(genres.value.joinToString(" · ") { it.name }, color = text3, fontSize = 12.sp, fontFamily = sans)
    }
}

@Composable
private fun SectionTitle(t: String) =
    Text(t, color = white, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans, modifier = Modifier.padding(start = 20.dp, top = 20.dp, bottom = 10.dp))

@Composable
fun CastRow(cast: MutableState<List<Tmdb.CastMember>>) {
    Column {
        SectionTitle("Cast")
        LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(14.dp)) {
            items(cast.value) { Text(it.name, color = text1, fontSize = 12.sp, fontFamily = sans, maxLines = 2, modifier = Modifier.width(90.dp)) }
        }
    }
}

@Composable
fun SeasonPicker(seasons: MutableState<List<Tmdb.Season>>, selectedSeason: MutableState<Int?>) {
    val list = seasons.value
    LazyRow(contentPadding = PaddingValues(20.dp, 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Seasons are keyed by their number, so each chip keeps its identity when the list is
        // rebuilt.
        items(list.size, key = EpisodeItemKeyAt(list) { it.number }, contentType = EpisodeItemContentTypeAt(list, EpisodeNullContentType)) {
            val n = list[it].number
            // Exactly the chip whose number equals the selection is highlighted; tapping a chip
            // sets the selection, which starts the episode effect.
            val sel = selectedSeason.value == n
            Text("S$n", color = if (sel) white else text3, fontSize = 13.sp, fontFamily = sans,
                modifier = Modifier.clip(RoundedCornerShape(9.dp)).background(if (sel) Store.accent.copy(alpha = 0.3f) else SurfaceColor)
                    .clickable { selectedSeason.value = n }.padding(horizontal = 12.dp, vertical = 6.dp))
        }
    }
}

@Composable
fun SeasonHeader(sn: Int) = SectionTitle("Season $sn")

@Composable
fun EpisodeItem(
    eps: List<Tmdb.Episode>, idx: Int, media: Tmdb.Media, sn: Int, imdb: MutableState<String>, scope: CoroutineScope,
    resolving: MutableState<String?>, error: MutableState<String?>, onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit
) {
    val ep = eps[idx]
    // Rows stay unclickable until the IMDb id has loaded, because resolve needs it to find the
    // stream.
    Row(Modifier.fillMaxWidth().clickable(enabled = imdb.value.isNotBlank()) { resolve(scope, resolving, error, media, onPlay, imdb.value, sn, ep.number) }
        .padding(horizontal = 20.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("${ep.number}", color = text3, fontSize = 15.sp, fontFamily = sans, modifier = Modifier.width(32.dp))
        Text(ep.name, color = text1, fontSize = 14.sp, fontFamily = sans, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
fun SimilarRow(onOpen: (Tmdb.Media) -> Unit, similar: MutableState<List<Tmdb.Media>>) {
    val list = similar.value
    Column {
        SectionTitle("More like this")
        LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cards are keyed through MediaKey; tapping one passes its title to onOpen.
            items(list.size, key = ItemKeyAt(MediaKey, list), contentType = NullContentTypeAt(list)) { CompactCardItem(list, onOpen)(this, it) }
        }
    }
}

// A film plays itself; a show plays the first episode of the selected season.
fun playClick(
    media: Tmdb.Media, imdb: MutableState<String>, scope: CoroutineScope, resolving: MutableState<String?>, error: MutableState<String?>,
    onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit, episodes: MutableState<Map<Int, List<Tmdb.Episode>>>, selectedSeason: MutableState<Int?>
): () -> Unit = {
    if (media.type == "movie") resolve(scope, resolving, error, media, onPlay, imdb.value)
    else selectedSeason.value?.let { sn ->
        episodes.value[sn]?.firstOrNull()?.let { resolve(scope, resolving, error, media, onPlay, imdb.value, sn, it.number) }
    }
}

/**
 * Shows "Resume" when a progress entry is given, otherwise "Play".
 */
@Composable
fun playLabel(prog: Store.ProgressEntry?, imdb: MutableState<String>) {
    Icon(Icons.Rounded.PlayArrow, null)
    Text(if (prog != null) "Resume" else "Play", fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
}

// A show asks for episodes first; a film goes straight to its qualities.
fun downloadClick(
    media: Tmdb.Media, scope: CoroutineScope, resolvingQ: MutableState<Boolean>, downloadQualities: MutableState<List<Downloader.Quality>>,
    showQuality: MutableState<Boolean>, error: MutableState<String?>, showEpisodeSelect: MutableState<Boolean>
): () -> Unit = {
    if (media.type == "tv") showEpisodeSelect.value = true
    else {
        // Set before launching so the spinner shows at once; resolveEpisodeQualities clears it
        // when it ends.
        resolvingQ.value = true
        scope.launch { resolveEpisodeQualities(emptyList(), media, downloadQualities, resolvingQ, showQuality, error) }
    }
}

@Composable
fun downloadLabel(resolvingQ: MutableState<Boolean>) {
    if (resolvingQ.value) CircularProgressIndicator(Modifier.size(16.dp), color = text2, strokeWidth = 2.dp)
    else Text("Download", fontSize = 14.sp, fontFamily = sans)
}

// Reads the qualities of the first chosen episode's stream (of the film when pairs is empty) and
// shows the quality dialog. The IMDb id is kept on media, where Downloader.enqueue reads it.
suspend fun resolveEpisodeQualities(
    pairs: List<Pair<Int, Int>>, media: Tmdb.Media, downloadQualities: MutableState<List<Downloader.Quality>>,
    resolvingQ: MutableState<Boolean>, showQuality: MutableState<Boolean>, error: MutableState<String?>
) {
    try {
        // Uses the id cached on media when present. Otherwise it fetches details once and stores
        // the id for later calls.
        val id = media._imdb ?: Tmdb.details(media.type, media.id).imdb.also { media._imdb = it }
        val p = pairs.firstOrNull()
        // Only the first pair is resolved; its qualities stand for every pending episode. For
        // example, pairs (2,1) and (2,5) read the qualities of S2 E1.
        val r = if (p == null) StreamResolver.resolveMovie(id) else StreamResolver.resolveShow(id, p.first, p.second)
        downloadQualities.value = Downloader.qualities(r.masterUrl)
        showQuality.value = true
    } catch (e: Exception) {
        error.value = e.message
    } finally {
        // Cleared on every outcome, so the Download label comes back after an error too.
        resolvingQ.value = false
    }
}

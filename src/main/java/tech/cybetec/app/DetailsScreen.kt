package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun DetailsScreen(media: Tmdb.Media, onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit, onOpen: (Tmdb.Media) -> Unit = {}) {
    val imdb = remember { mutableStateOf("") }
    val seasons = remember { mutableStateOf<List<Tmdb.Season>>(emptyList()) }
    val genres = remember { mutableStateOf<List<Tmdb.Genre>>(emptyList()) }
    val tagline = remember { mutableStateOf<String?>(null) }
    val episodes = remember { mutableStateOf<Map<Int, List<Tmdb.Episode>>>(emptyMap()) }
    val selectedSeason = remember { mutableStateOf<Int?>(null) }
    val cast = remember { mutableStateOf<List<Tmdb.CastMember>>(emptyList()) }
    val similar = remember { mutableStateOf<List<Tmdb.Media>>(emptyList()) }
    val resolving = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val isFav = remember { mutableStateOf(Store.isFavorite(media)) }
    val showQuality = remember { mutableStateOf(false) }
    val showEpisodeSelect = remember { mutableStateOf(false) }
    val downloadQualities = remember { mutableStateOf<List<Downloader.Quality>>(emptyList()) }
    val pendingEpisodes = remember { mutableStateOf<List<Pair<Int, Int>>>(emptyList()) }
    val resolvingQ = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Keyed on media.id, so these loads rerun when the screen shows another title. Each call has
    // its own try, so one failure never skips the later loads.
    LaunchedEffect(media.id) {
        try {
            val d = Tmdb.details(media.type, media.id)
            imdb.value = d.imdb
            seasons.value = d.seasons
            genres.value = d.genres
            tagline.value = d.tagline
            // Picking the first season here triggers the episode load below.
            if (d.seasons.isNotEmpty()) selectedSeason.value = d.seasons.first().number
        } catch (e: Exception) {
            // Only a details failure reaches the user. Failed credits or recommendations just
            // leave their row hidden.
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
    LaunchedEffect(selectedSeason.value) {
        val sn = selectedSeason.value ?: return@LaunchedEffect
        // Episodes are cached per season number, so switching back does not refetch. A failed
        // fetch adds no entry, so selecting that season again retries.
        if (episodes.value[sn] != null) return@LaunchedEffect
        try {
            // A new map is assigned rather than mutating the old one, so the state change is seen
            // and the list recomposes.
            episodes.value = episodes.value + (sn to Tmdb.episodes(media.id, sn))
        } catch (_: Exception) {
        }
    }
    if (showQuality.value) {
        DownloadQualityDialog(
            downloadQualities.value,
            { q ->
                showQuality.value = false
                // No pending episodes means the whole title is queued, with null season and
                // episode.
                if (pendingEpisodes.value.isEmpty()) Downloader.enqueue(media, null, null, q.url, q.label)
                else {
                    pendingEpisodes.value.forEach { (s, e) -> Downloader.enqueue(media, s, e, q.url, q.label) }
                    // Cleared so a later download does not reuse this episode selection.
                    pendingEpisodes.value = emptyList()
                }
            },
            { showQuality.value = false })
    }
    if (showEpisodeSelect.value) {
        EpisodeSelectDialog(media, seasons.value, episodes.value, { pairs ->
            showEpisodeSelect.value = false
            // An empty selection only closes the dialog.
            if (pairs.isNotEmpty()) {
                pendingEpisodes.value = pairs
                // Set before launching so progress shows while qualities are resolved.
                resolvingQ.value = true
                scope.launch {
                    resolveEpisodeQualities(pairs, media, downloadQualities, resolvingQ, showQuality, error)
                }
            }
        }, { showEpisodeSelect.value = false })
    }
    Box(Modifier.fillMaxSize().background(bg)) {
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
                DetailsActions(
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
                )
            }
            if (cast.value.isNotEmpty()) {
                item {
                    CastRow(cast)
                }
            }
            if (media.type == "tv" && seasons.value.isNotEmpty()) {
                item {
                    SeasonPicker(seasons, selectedSeason)
                }
            }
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

fun resolve(
    scope: CoroutineScope,
    resolving: MutableState<String?>, error: MutableState<String?>,
    media: Tmdb.Media,
    onPlay: (String, String, Tmdb.Media, Int?, Int?) -> Unit,
    id: String, s: Int? = null, e: Int? = null
) {
    // The label reads like "S2 · E5" for an episode. Any earlier error is cleared before the new
    // attempt.
    resolving.value = if (e != null) "S$s · E$e" else "stream"; error.value = null
    scope.launch { // runs in the passed-in scope
        try {
            val r = if (media.type == "movie") StreamResolver.resolveMovie(id)
            else StreamResolver.resolveShow(id, s ?: 1, e ?: 1)
            // Stored only after resolution succeeds.
            media._imdb = id
            onPlay(r.title, r.masterUrl, media, s, e)
        } catch (ex: Exception) {
            error.value = ex.message
        } finally {
            // Runs on success and failure alike, so the progress state never stays set.
            resolving.value = null
        }
    }
}

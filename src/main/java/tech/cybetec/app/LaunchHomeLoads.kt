/*
 * Starts five loads at once in the caller's scope, one per home row, and each writes its own
 * state.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchHomeLoads(
    trending: MutableState<List<Tmdb.Media>>,
    topMovies: MutableState<List<Tmdb.Media>>,
    topTv: MutableState<List<Tmdb.Media>>,
    airing: MutableState<List<Tmdb.Media>>,
    upcoming: MutableState<List<Tmdb.Media>>
): Job {
    launch { loadTrending(trending) }
    launch { loadTopMovies(topMovies) }
    launch { loadTopTv(topTv) }
    launch { loadAiring(airing) }
    // Only the upcoming load's job is returned, so cancelling it leaves the other four loads
    // running.
    return launch { loadUpcoming(upcoming) }
}

package tech.cybetec.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun CoroutineScope.prefetchPopularMovies(): Job {
    // Not covered by the returned Job; cancelling that leaves this running.
    launch { prefetchFirstPage() }
    return launch {
        // Warm-up request only; the result is discarded and failures are ignored
        try {
            Tmdb.popularMovies()
        } catch (e: Exception) {
        }
    }
}

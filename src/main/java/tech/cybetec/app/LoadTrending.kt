package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal suspend fun loadTrending(
    state: MutableState<List<Tmdb.Media>>
) {
    // A failed fetch keeps the previous content
    val list = try { Tmdb.trendingMovies() } catch (_: Exception) { return }
    // Exceptions from setting the state are swallowed too; only non-Exception throwables escape.
    try { state.value = list } catch (_: Exception) { }
}

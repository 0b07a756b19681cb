/*
 * Builds a lazy-list item that hands the full movie list and both open callbacks to Row, titled
 * Popular.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MoviesTabListPopularItem(
    private val topMovies: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit
) { val content: @Composable LazyItemScope.() -> Unit = {
    Row("Popular", topMovies, onOpen, onOpenById)
} }

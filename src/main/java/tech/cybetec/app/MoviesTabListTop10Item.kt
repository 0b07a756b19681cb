/*
 * Builds a lazy-list item that shows the first ten movies in a Row flagged as top ten.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * take(10) keeps a shorter list whole, so a list of eight movies passes through unchanged.
 */
internal class MoviesTabListTop10Item(
    private val topMovies: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit
) { val content: @Composable LazyItemScope.() -> Unit = {
    Row("Top 10 movies", topMovies.take(10), onOpen, onOpenById, top10 = true, variant = 1)
} }

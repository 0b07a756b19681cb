/*
 * Builds a lazy-list item that passes trending media, narrowed to movies, with both open callbacks
 * to Row titled Trending.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * The filter runs again each time this lambda composes.
 */
internal class MoviesTabListTrendingItem(
    private val trending: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit
) { val content: @Composable LazyItemScope.() -> Unit = {
    // Only movies are shown in the movies tab
    Row("Trending", trending.filter { it.type == "movie" }, onOpen, onOpenById)
} }

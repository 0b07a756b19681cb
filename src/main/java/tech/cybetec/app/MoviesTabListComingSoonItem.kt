/*
 * Builds a lazy-list item that passes the upcoming list and both open callbacks to Row under the
 * title Coming soon.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MoviesTabListComingSoonItem(
    private val upcoming: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit
) { val content: @Composable LazyItemScope.() -> Unit = {
    Row("Coming soon", upcoming, onOpen, onOpenById, variant = 5)
} }

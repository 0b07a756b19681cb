/*
 * Renders the media at an index as a Top10Card with a one-based rank.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class Top10CardItem(private val items: List<Tmdb.Media>, private val onOpen: (Tmdb.Media) -> Unit) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        val m = items[index]
        // Index 0 is shown as rank 1.
        Top10Card(m, index + 1, onOpen)
    }
}

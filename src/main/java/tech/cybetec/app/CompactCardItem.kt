/*
 * Adapts a media list and an open callback into an item renderer that draws a CompactCard for each
 * index.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class CompactCardItem(private val items: List<Tmdb.Media>, private val onOpen: (Tmdb.Media) -> Unit) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        CompactCard(items[index], onOpen)
    }
}

/*
 * Passes topTv and both open callbacks to Row for a lazy list item, titled "Popular", with Row's
 * other options left at their defaults.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class PopularShowsRow(
    private val topTv: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(s: LazyItemScope) = Row("Popular", topTv, onOpen, onOpenById)
}

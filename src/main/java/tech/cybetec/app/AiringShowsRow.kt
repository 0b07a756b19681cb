/*
 * Passes the airing list and both open callbacks to Row for a lazy list item, titled "Airing
 * today" with variant 4.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AiringShowsRow(
    private val airing: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(s: LazyItemScope) = Row("Airing today", airing, onOpen, onOpenById, variant = 4)
}

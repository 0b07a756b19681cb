/*
 * Passes the first ten entries of topTv, or all of them if there are fewer, to Row titled "Top 10
 * shows" with top10 set and variant 1.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TopTenShowsRow(
    private val topTv: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
    private val onOpenById: (String, String) -> Unit,
) {
    @Composable
    operator fun invoke(s: LazyItemScope) = Row("Top 10 shows", topTv.take(10), onOpen, onOpenById, top10 = true, variant = 1)
}

/*
 * Renders the "Popular movies" row as a lazy list item, passing all of topMovies with no cap, both
 * flags off and no progress entries.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Home tab item showing the popular movies row.
internal class HomeTabPopularMovies(private val topMovies: List<Tmdb.Media>, private val onOpen: (Tmdb.Media) -> Unit, private val onOpenById: (String, String) -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {
  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    // When the change flags match and the composer can skip, the group ends at once and the
    // previous output stays.
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Trace start and end share the same guard.
      if (isTraceInProgress()) {
        traceEventStart(642643861, changed, -1, "tech.cybetec.app.HomeTabList.<anonymous>.<anonymous> (MainActivity.kt:482)")
      }
      Row("Popular movies", topMovies, onOpen, onOpenById, false, false, null, 3, composer, 12582982, 112)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

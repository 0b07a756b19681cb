/*
 * Renders the "Top 10 movies today" row as a lazy list item, the only home row shown here that
 * sets the first flag.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Home tab item showing the top 10 movies row.
internal class HomeTabTopMovies(private val topMovies: List<Tmdb.Media>, private val onOpen: (Tmdb.Media) -> Unit, private val onOpenById: (String, String) -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {
  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // Tracing is bracketed only while a trace is running.
      if (isTraceInProgress()) {
        traceEventStart(-1686336681, changed, -1, "tech.cybetec.app.HomeTabList.<anonymous>.<anonymous> (MainActivity.kt:476)")
      }
      // take(10) caps the row at ten titles; with seven movies all seven pass, and an empty list
      // passes empty.
      Row("Top 10 movies today", topMovies.take(10), onOpen, onOpenById, true, false, null, 1, composer, 12607558, 96)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

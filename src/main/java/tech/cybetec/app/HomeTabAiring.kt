/*
 * Renders the "Airing today" row as one lazy list item, handing the airing titles and both open
 * callbacks to Row with both flags off and no progress entries.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Home tab item showing the "Airing today" row.
internal class HomeTabAiring(private val airing: List<Tmdb.Media>, private val onOpen: (Tmdb.Media) -> Unit, private val onOpenById: (String, String) -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {
  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    // Skips the whole group when the change flags match and the composer allows skipping, so the
    // earlier output stays.
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-340349516, changed, -1, "tech.cybetec.app.HomeTabList.<anonymous>.<anonymous> (MainActivity.kt:485)")
      }
      Row("Airing today", airing, onOpen, onOpenById, false, false, null, 4, composer, 12582982, 112)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

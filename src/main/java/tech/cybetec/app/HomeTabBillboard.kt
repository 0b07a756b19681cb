/*
 * Renders the billboard as a lazy list item, giving it at most the first five trending titles and
 * the open callback.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Home tab item showing the billboard with the first trending titles.
internal class HomeTabBillboard(private val trending: List<Tmdb.Media>, private val onOpen: (Tmdb.Media) -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {
  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      // The end call below is guarded by the same check, so tracing is bracketed only while a
      // trace is running.
      if (isTraceInProgress()) {
        traceEventStart(-1040851761, changed, -1, "tech.cybetec.app.HomeTabList.<anonymous>.<anonymous> (MainActivity.kt:467)")
      }
      // take(5) returns the whole list when it holds fewer than five, so three trending titles
      // pass all three and an empty list passes empty.
      Billboard(trending.take(5), onOpen, composer, 8)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

/*
 * Renders the "Continue watching" row as a lazy list item, driven by the saved progress entries
 * rather than a media list.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Home tab item showing the "Continue watching" row.
internal class HomeTabContinueWatching(private val onOpen: (Tmdb.Media) -> Unit, private val onOpenById: (String, String) -> Unit, private val cont: List<Store.ProgressEntry>) : Function3<LazyItemScope, Composer, Int, Unit> {
  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-703343304, changed, -1, "tech.cybetec.app.HomeTabList.<anonymous>.<anonymous> (MainActivity.kt:472)")
      }
      // The media list is empty and cont goes in the progress slot with the second flag set, so
      // the only titles handed over here are those in cont.
      Row("Continue watching", emptyList(), onOpen, onOpenById, false, true, cont, 0, composer, 2293814, 144)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

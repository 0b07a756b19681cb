/*
 * Renders the "My list" section as one item of the list tab, forwarding both open callbacks to
 * MyListSection and passing no list, so whatever it shows is not supplied by this item.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// List tab item showing the "My list" section.
internal class ListTabMyList(private val onOpen: (Tmdb.Media) -> Unit, private val onOpenById: (String, String) -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {
  override operator fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
    // Skips the group when the change flags match and the composer allows skipping, keeping the
    // earlier output.
    if ((changed and 0x51) == 16 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(-1844423263, changed, -1, "tech.cybetec.app.ListTabList.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:543)")
      }
      MyListSection(onOpen, onOpenById, composer, 0)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}

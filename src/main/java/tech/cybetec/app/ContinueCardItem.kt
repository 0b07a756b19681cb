/*
 * Renders the progress entry at a given index as a ContinueCard and passes along the two-string
 * open callback.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ContinueCardItem(private val items: List<Store.ProgressEntry>, private val onOpenById: (String, String) -> Unit) {
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        ContinueCard(items[index], onOpenById)
    }
}

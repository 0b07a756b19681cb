/*
 * Zero-argument callback that empties the shared episode selection map when invoked.
 */
package tech.cybetec.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ClearSelection(private val selected: SnapshotStateMap<String, Boolean>) : () -> Unit {
    override fun invoke() = selected.clear()
}

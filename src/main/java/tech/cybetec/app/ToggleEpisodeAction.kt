/*
 * Click callback that sets an episode's selection to the inverse of the checked value captured
 * when it was built.
 */
package tech.cybetec.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ToggleEpisodeAction(private val already: Boolean, private val selected: SnapshotStateMap<String, Boolean>, private val key: String, private val checked: Boolean) : () -> Unit {
    /**
     * Ignored while already is true.
     */
    override fun invoke() { if (!already) selected[key] = !checked }
}

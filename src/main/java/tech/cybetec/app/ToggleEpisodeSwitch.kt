/*
 * Switch callback that stores the switch's new state under key unless already is true.
 */
package tech.cybetec.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ToggleEpisodeSwitch(private val already: Boolean, private val selected: SnapshotStateMap<String, Boolean>, private val key: String) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) { if (!already) selected[key] = on }
}

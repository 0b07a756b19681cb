/*
 * Callback that marks every given episode as selected under the season that is current when it
 * runs.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class SelectAllEpisodes(private val episodes: List<Tmdb.Episode>, private val selected: SnapshotStateMap<String, Boolean>, private val selectedSeason: MutableState<Int>) : () -> Unit {
    /**
     * Keys follow "s<season>:e<episode>", so season 2, episode 5 becomes "s2:e5".
     */
    override fun invoke() { episodes.forEach { selected["s${selectedSeason.value}:e${it.number}"] = true } }
}

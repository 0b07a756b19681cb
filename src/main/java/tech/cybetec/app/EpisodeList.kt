/*
 * Adds one row per episode of the currently selected season to a lazy list, each with a checkbox
 * and the episode title. Ticking the box or clicking the row adds or removes the row's key in the
 * shared selection map that ConfirmSelection later reads. Episodes that Downloader reports as
 * downloaded are shown checked, greyed and labelled, and cannot be toggled.
 */
package tech.cybetec.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class EpisodeList(
    private val eps: List<Tmdb.Episode>,
    private val selected: SnapshotStateMap<String, Boolean>,
    private val media: Tmdb.Media,
    private val selectedSeasonState: MutableState<Int>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(eps.size) { ei: Int ->
            val ep: Tmdb.Episode = eps[ei]
            // Selection key in the form "s<season>:e<episode>"
            val key: String = "s" + selectedSeasonState.value + ":e" + ep.number
            // A missing key counts as unticked, and unticking removes the key rather than storing
            // false.
            val isChosen: Boolean = selected.get(key) == true
            // Download id in a different format from the selection key; for example, type "tv", id
            // 42, season 2 and episode 5 give "tv-42-s2e5".
            val dlId: String = media.type + "-" + media.id + "-s" + selectedSeasonState.value + "e" + ep.number
            val isDownloaded: Boolean = Downloader.isDownloaded(dlId)
            Row(
                Modifier.fillMaxWidth().clickable(onClick = {
                    if (!isDownloaded) {
                        if (isChosen) {
                            selected.remove(key)
                        } else {
                            selected.put(key, true)
                        }
                    }
                }).padding(horizontal = 18.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows as checked when the episode is either chosen or downloaded; it is disabled
                // for downloaded episodes, and the handler's empty branch ignores changes for them
                // as well.
                Checkbox(
                    checked = isChosen || isDownloaded,
                    onCheckedChange = { on: Boolean ->
                        if (isDownloaded) {
                        } else if (on) {
                            selected.put(key, true)
                        } else {
                            selected.remove(key)
                        }
                    },
                    enabled = !isDownloaded,
                    colors = CheckboxDefaults.colors(checkedColor = Store.accent, uncheckedColor = text3)
                )
                // weight(1f) gives the text column the width left after the checkbox, and titles
                // are cut to one line.
                Column(Modifier.weight(1f)) {
                    Text(
                        ep.number.toString() + ". " + ep.name,
                        color = if (isDownloaded) text3 else text1,
                        fontSize = 13.sp,
                        fontFamily = sans,
                        maxLines = 1
                    )
                    // Extra small label shown under the title only for downloaded episodes.
                    if (isDownloaded) {
                        Text(
                            "downloaded",
                            color = text3,
                            fontSize = 9.sp,
                            fontFamily = sans
                        )
                    }
                }
            }
        }
    }

}

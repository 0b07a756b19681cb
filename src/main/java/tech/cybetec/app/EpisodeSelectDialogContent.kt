/*
 * Renders the body of a dialog for choosing episodes to download, with a class whose invoke() is
 * the composable. All choices live in the caller's selected map, keyed by String with Boolean
 * values. The count label, the select-all and clear links, the episode list and the confirm button
 * all read or pass on that one map, and only entries set to true count as chosen. The season chips
 * write selectedSeason, which the select-all label shows and which the select-all and list helpers
 * receive.
 */
package tech.cybetec.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

/**
 * selected and selectedSeason are state owned by the caller, and every field is a val reference,
 * so building a new instance on each composition loses no selection.
 */
internal class EpisodeSelectDialogContent(
    private val selected: SnapshotStateMap<String, Boolean>,
    private val onConfirm: (List<Pair<Int, Int>>) -> Unit,
    private val seasons: List<Tmdb.Season>,
    private val selectedSeason: MutableState<Int>,
    private val eps: List<Tmdb.Episode>,
    private val media: Tmdb.Media,
) {
    /**
     * The 480dp height cap bounds the dialog, and children stack from the top in the order below.
     */
    @Composable
    operator fun invoke() = Column(
        Modifier.padding(vertical = 14.dp).heightIn(max = 480.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Download episodes",
            color = white,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = sans,
            modifier = Modifier.padding(horizontal = 18.dp),
        )
        // Counts only true values, so a key that is present but false is left out: {a=true,
        // b=false, c=true} shows "2 selected". Reading the SnapshotStateMap here makes the label
        // recompose whenever an entry changes.
        Text(
            text = "${selected.count { it.value }} selected",
            color = Store.accent,
            fontSize = 12.sp,
            fontFamily = sans,
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 2.dp),
        )

        // Season chips
        LazyRow(
            contentPadding = PaddingValues(horizontal = 18.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) { seasonPickerItems(seasons, selectedSeason) }

        // Select all / Clear
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 18.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Reads selectedSeason.value during composition, so choosing a season chip relabels
            // it; season 3 shows "Select all (S3)".
            Text(
                text = "Select all (S${selectedSeason.value})",
                color = Store.accent, fontSize = 12.sp, fontFamily = sans,
                modifier = Modifier.clip(RoundedCornerShape(8.dp))
                    .clickable {
                        // The helper is built and run on each tap with the current eps, map and
                        // season. Because clip comes before clickable, the ripple stays inside the
                        // rounded shape, and the padding after clickable is part of the tap
                        // target.
                        SelectAllEpisodes(eps, selected, selectedSeason)()
                    }
                    .padding(vertical = 4.dp),
            )
            // ClearSelection receives only the map and no season.
            Text(
                text = "Clear",
                color = text3, fontSize = 12.sp, fontFamily = sans,
                modifier = Modifier.clip(RoundedCornerShape(8.dp))
                    .clickable { ClearSelection(selected)() }
                    .padding(vertical = 4.dp),
            )
        }

        // Episode list
        LazyColumn(Modifier.weight(1f)) {
            // weight(1f) gives the list whatever height is left after the header rows and the
            // button, so under the 480dp cap the button stays visible while the list scrolls.
            // EpisodeList is invoked with this LazyListScope to add its items.
            EpisodeList(eps, selected, media, selectedSeason)(this)
        }

        // Confirm button
        val hasSelected = selected.any { it.value }
        // Enabled only while at least one entry is true. hasSelected is computed from the same map
        // at composition, so unticking the last episode disables the button on the next
        // recomposition.
        Button(
            onClick = {
                ConfirmSelection(selected, onConfirm)()
            },
            enabled = hasSelected,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp)
                .height(44.dp),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Store.accent,
                contentColor = white,
                disabledContainerColor = SurfaceColor,
                disabledContentColor = text3,
            ),
        ) {
            Text("Confirm")
        }
    }
}

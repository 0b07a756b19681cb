/*
 * Adds one clickable chip per season to a lazy list, reading and writing a shared season-number
 * state so that the chosen chip restyles itself on the next recomposition.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Season chips for the episode selection row; clicking one selects that season.
internal fun LazyListScope.seasonPickerItems(
    seasons: List<Tmdb.Season>,
    selectedSeason: MutableState<Int>,
) {
    // Seasons are matched by number, so two entries with the same number would both show as
    // selected.
    items(seasons) { s ->
        val sel = selectedSeason.value == s.number
        // Selected chips get white semi-bold text on a translucent accent background; the others
        // use text3 on SurfaceColor.
        Text("S${s.number}",
            color = if (sel) white else text3, fontSize = 13.sp, fontFamily = sans,
            fontWeight = if (sel) FontWeight.SemiBold else FontWeight.Normal,
            modifier = Modifier.clip(RoundedCornerShape(9.dp))
                .background(if (sel) Store.accent.copy(alpha = 0.3f) else SurfaceColor)
                .clickable { selectedSeason.value = s.number }
                .padding(horizontal = 12.dp, vertical = 6.dp))
    }
}

/*
 * Renders a download-quality picker: a title, an option count, then one clickable row per quality
 * that passes that quality to the supplied callback. The class only holds the list and the
 * callback. Its composable invoke operator draws the content, so it must be called from inside a
 * composition. Nothing is kept between calls, and each recomposition rebuilds the rows from the
 * same list.
 */
package tech.cybetec.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class QualityDialogContent(
    private val qualities: List<Downloader.Quality>,
    private val onPick: (Downloader.Quality) -> Unit,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                "Download quality",
                color = white,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = sans,
                modifier = Modifier.padding(horizontal = 18.dp),
            )
            // The count comes straight from the list size, so an empty list shows "0 options"
            // followed by no rows.
            Text(
                "${qualities.size} options",
                color = text3,
                fontSize = 11.sp,
                fontFamily = sans,
                modifier = Modifier.padding(horizontal = 18.dp, vertical = 2.dp),
            )
            Spacer(Modifier.height(10.dp))
            // Rows are composed lazily, so only the visible qualities are built when the list is
            // long.
            LazyColumn {
                // Clickable is applied before padding, so the whole padded row takes the tap and
                // calls onPick with this quality.
                items(qualities) { q ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onPick(q) }
                            .padding(horizontal = 18.dp, vertical = 11.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            q.label,
                            color = text1,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = sans,
                        )
                        Spacer(Modifier.width(8.dp))
                        // The resolution appears only for a positive width: width 1280 and height
                        // 720 show "1280×720", while a width of 0 shows the label alone.
                        if (q.width > 0) {
                            Text(
                                "${q.width}×${q.height}",
                                color = text3,
                                fontSize = 11.sp,
                                fontFamily = sans,
                            )
                        }
                        // The weighted spacer takes up the leftover width, which pushes the arrow
                        // to the row's right edge.
                        Spacer(Modifier.weight(1f))
                        Text(
                            "↓",
                            color = Store.accent,
                            fontSize = 16.sp,
                        )
                    }
                }
            }
        }
    }
}

/*
 * Draws one search result as a tappable row: a small cropped poster from TMDB's image server, then
 * the title over a line with the year, kind and rating. The lazy list supplies an index, which is
 * looked up in items. A tap on the row hands that same item to onOpen.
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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

internal class SearchResultItem(
    private val items: List<Tmdb.Media>,
    private val onOpen: (Tmdb.Media) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws, so the caller's item count has to come from this same
        // list.
        val m = items[index]
        Row(
            Modifier
                .fillMaxWidth()
                .clickable { onOpen(m) }
                .padding(horizontal = 14.dp, vertical = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A null poster gives a null model, so no URL is built; otherwise the poster path is
            // appended directly after the w342 size segment.
            AsyncImage(
                model = m.poster?.let { "https://image.tmdb.org/t/p/w342$it" },
                contentDescription = null,
                Modifier.width(48.dp).height(72.dp).clip(RoundedCornerShape(5.dp)),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(m.title, color = text1, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans, maxLines = 1)
                // Any type other than "tv" is labelled film, and the rating is rounded to one
                // decimal in the default locale, so 7.46 shows as 7.5.
                Text("${m.year} · ${if (m.type == "tv") "show" else "film"} · ★ ${"%.1f".format(m.rating)}", color = text3, fontSize = 11.sp, fontFamily = sans)
            }
        }
    }
}

/*
 * Fills a lazy list with an "Off" row that selects null, then one row per subtitle, marked
 * selected when its URL matches.
 */
package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

internal class SubtitleListContent(
    private val subs: List<Subtitles.Subtitle>,
    private val selected: Subtitles.Subtitle?,
    private val onSelect: (Subtitles.Subtitle?) -> Unit,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            val onOff = remember(onSelect) { { onSelect(null) } }
            SubRow("Off", "disable subtitles", selected == null, onOff)
        }
        lazyColumn.items(subs) { s ->
            val onPick = remember(onSelect, s) { { onSelect(s) } }
            // Hearing-impaired subtitles get a prefix before the source.
            SubRow(s.language, (if (s.hearingImpaired) "hearing impaired · " else "") + s.source, selected?.url == s.url, onPick)
        }
    }
}

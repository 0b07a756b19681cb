/*
 * Renders the subtitle picker's dialog body from caller-held state: it keeps no state of its own,
 * so the caller decides loading and selection. The same subs, selected and onSelect pass unchanged
 * into SubtitleListContent, which builds the list rows; onSelect accepts null.
 */
package tech.cybetec.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ─── SUBTITLE PICKER ───────────────────────────────────────────
// "Subtitles" title, language count, then a spinner while loading
// or the subtitle list.
// ───────────────────────────────────────────────────────────────
@Composable
fun SubtitlePickerDialogContent(
    subs: List<Subtitles.Subtitle>,
    loading: Boolean,
    selected: Subtitles.Subtitle?,
    onSelect: (Subtitles.Subtitle?) -> Unit
) {
    // Only vertical padding is set here, so the spinner box and list span the full width while
    // each text adds its own 18dp horizontal inset.
    Column(
        modifier = Modifier.padding(vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Subtitles",
            color = white,
            fontSize = 17.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 18.dp),
            fontFamily = sans,
        )
        // The count comes from subs.size whether or not loading is true, so an empty list passed
        // while loading shows "0 languages".
        Text(
            text = "${subs.size} languages",
            color = text3,
            fontSize = 11.sp,
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 2.dp),
            fontFamily = sans,
        )
        Spacer(Modifier.height(10.dp))

        // While loading, the spinner replaces the list entirely.
        if (loading) {
            // The 40dp padding on every side around the 26dp spinner gives a placeholder about
            // 106dp tall.
            Box(
                Modifier.fillMaxWidth().padding(40.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(26.dp),
                    color = Store.accent,
                    strokeWidth = 2.5.dp,
                )
            }
        } else {
            // SubtitleListContent's result is the LazyColumn's content block, so the rows are
            // built there.
            LazyColumn(content = SubtitleListContent(subs, selected, onSelect))
        }
    }
}

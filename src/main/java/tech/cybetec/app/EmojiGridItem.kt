/*
 * Draws one emoji cell of a lazy grid and keeps the selection in the shared icon state. A click
 * writes this cell's key into that state. Every cell compares its own key with the state's value,
 * so the highlight moves to the clicked cell.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class EmojiGridItem(
    private val items: List<String>,
    private val icon: MutableState<String>
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // The index must be below items.size, or the lookup throws.
        val s = items[i]
        // The emoji is stored with a prefix. For an item "x", the key is "emoji:x", and both the
        // background and the border test against that key.
        val key = "emoji:" + s
        val modifier = Modifier
            .size(44.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(
                if (icon.value == key) Store.accent.copy(alpha = 0.25f) else surface
            )
            .border(
                1.dp,
                if (icon.value == key) Store.accent else Color.Transparent,
                RoundedCornerShape(10.dp)
            )
        // A click always sets the key and never clears it, so tapping a cell that is already
        // selected keeps it selected.
        Box(modifier = modifier.clickable { icon.value = key }, contentAlignment = Alignment.Center) {
            Text(text = s, fontSize = 20.sp)
        }
    }
}

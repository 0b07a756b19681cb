/*
 * Draws the face cell for grid index i. A click stores that cell's key in the shared icon state,
 * and the border shows whether this cell is the one selected.
 */
package tech.cybetec.app

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class FaceGridItem(private val icon: MutableState<String>) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        // The key comes only from the index. For example, i = 3 gives "face:3", so this cell needs
        // no list of items.
        val s = "face:" + i
        val modifier = Modifier
            .size(52.dp)
            .border(
                2.dp,
                if (icon.value == s) white else Color.Transparent,
                RoundedCornerShape(12.dp)
            )
        // The border is white only when icon.value equals this cell's key.
        AvatarView(
            s,
            52,
            modifier.clickable { icon.value = s }
        )
    }
}

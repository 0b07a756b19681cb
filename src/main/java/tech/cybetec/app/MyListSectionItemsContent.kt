package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Renders one saved media of My list as a compact card.
class MyListSectionItemsContent(
    private val items: List<*>,
    private val onOpen: (Tmdb.Media) -> Unit
) {
    /**
     * An item that is not a Tmdb.Media makes the cast throw ClassCastException.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val media = items[index] as Tmdb.Media
        CompactCard(media, onOpen)
    }
}

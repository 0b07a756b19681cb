package tech.cybetec.app

import androidx.compose.runtime.MutableState

// Toggles the favorite flag of the billboard item and refreshes the shown state.
internal class BillboardMenuFavorite(private val media: Tmdb.Media, private val faved: MutableState<Boolean>) : () -> Unit {
  override operator fun invoke() {
    Store.toggleFavorite(media)
    // Reads the flag back from Store after toggling, rather than negating faved locally.
    faved.value = Store.isFavorite(media)
  }
}

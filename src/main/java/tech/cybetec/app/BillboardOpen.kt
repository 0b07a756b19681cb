/*
 * Forwards a tap on a billboard item to the open callback.
 */
package tech.cybetec.app

// Opens the billboard item.
internal class BillboardOpen(private val onOpen: (Tmdb.Media) -> Unit, private val media: Tmdb.Media) : () -> Unit {
  override operator fun invoke() = onOpen(media)
}

package tech.cybetec.app

// Opens the billboard item from its action buttons.
internal class BillboardMenuOpen(private val onOpen: (Tmdb.Media) -> Unit, private val media: Tmdb.Media) : () -> Unit {
  override operator fun invoke() {
    // Calls onOpen the same way BillboardOpen and BillboardMenuDetails do.
    onOpen(media)
  }
}

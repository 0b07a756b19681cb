package tech.cybetec.app

// Opens the details of the billboard item.
internal class BillboardMenuDetails(private val onOpen: (Tmdb.Media) -> Unit, private val media: Tmdb.Media) : () -> Unit {
  override operator fun invoke() {
    // Uses the shared onOpen, so details and open reach one handler.
    onOpen(media)
  }
}

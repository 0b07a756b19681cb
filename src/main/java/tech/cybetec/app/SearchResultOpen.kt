/*
 * Binds onOpen to one media item as a no-argument callback.
 */
package tech.cybetec.app

private class SearchResultOpen(
    private val onOpen: (Tmdb.Media) -> Unit,
    private val m: Tmdb.Media,
) : () -> Unit {
    override fun invoke() {
        onOpen(m)
    }
}

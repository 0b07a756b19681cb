package tech.cybetec.app

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

// Animates the billboard pager to the next page, wrapping around after the last item.
internal class BillboardAutoScroll(private val pagerState: PagerState, private val items: List<Tmdb.Media>) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    // A list of n items wraps from page n-1 to 0, so five items go 4 to 0. An empty list fails
    // with division by zero, so items must be non-empty. The 800 ms tween sets the slide time.
    val next = (pagerState.currentPage + 1) % items.size
    pagerState.animateScrollToPage(next, animationSpec = tween(800))
  }
}

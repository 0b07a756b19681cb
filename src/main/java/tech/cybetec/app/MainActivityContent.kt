package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Cached composable lambdas used by MainActivity: the themed app root and
// the home loading skeleton item.
object MainActivityContent {
    internal val app: @Composable () -> Unit = { App() }

    /**
     * The app root is always composed inside SilkTheme, through the same app instance each
     * time.
     */
    internal val themedApp: @Composable () -> Unit = { SilkTheme(app) }

    internal val homeSkeleton: @Composable LazyItemScope.() -> Unit = { HomeSkeleton() }
}

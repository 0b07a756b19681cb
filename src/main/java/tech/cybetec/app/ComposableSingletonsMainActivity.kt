package tech.cybetec.app

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Cached composable lambdas used by MainActivity: the themed app root and
// the home loading skeleton item.
object `ComposableSingletons$MainActivityKt` {
    internal val lambda_1: @Composable () -> Unit = { App() }

    /**
     * The app root is always composed inside SilkTheme, through the same lambda_1 instance each
     * time.
     */
    internal val lambda_2: @Composable () -> Unit = { SilkTheme(lambda_1) }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = { HomeSkeleton() }
}

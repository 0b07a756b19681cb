/*
 * Keeps three fixed button labels in one singleton, so callers pass the same lambda instances as
 * RowScope content each time.
 */
package tech.cybetec.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Small composable button-label lambdas used by ProfileScreens, cached as
 * singletons (not re-allocated per recomposition).
 */
object ProfileLabels {
    internal val done: @Composable RowScope.() -> Unit = {
        Text("Done", fontSize = 14.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
    }

    /**
     * Regular weight at 13sp, like cancel, so the confirm and cancel pair differ only in their
     * wording.
     */
    internal val yesDelete: @Composable RowScope.() -> Unit = {
        Text("Yes, delete", fontSize = 13.sp, fontFamily = sans)
    }

    internal val cancel: @Composable RowScope.() -> Unit = {
        Text("Cancel", fontSize = 13.sp, fontFamily = sans)
    }
}

package tech.cybetec.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Small static composable lambdas used by DownloadUI, cached once so they
 * aren't re-allocated on every recomposition.
 */
object DownloadLabels {
    /**
     * The only label held here: SemiBold 13sp in the shared sans family, and it reads no state.
     */
    internal val continueLabel: @Composable RowScope.() -> Unit = {
        Text("Continue", fontSize = 13.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
    }
}

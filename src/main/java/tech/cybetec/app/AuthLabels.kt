package tech.cybetec.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Small composable button-label lambdas used by AuthScreens, held once as
 * singletons so the same instances are reused on every recomposition.
 */
object AuthLabels {
    /**
     * SemiBold 15.5sp; haveAccount keeps the same size at regular weight, so only weight separates
     * the two entry labels.
     */
    internal val createAccount: @Composable RowScope.() -> Unit = {
        Text("Create account", fontSize = 15.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
    }

    internal val haveAccount: @Composable RowScope.() -> Unit = {
        Text("I already have an account", fontSize = 15.5.sp, fontFamily = sans)
    }

    /**
     * The passphrase-step labels use 14.5sp, one step smaller than the entry pair above.
     */
    internal val savedPassphrase: @Composable RowScope.() -> Unit = {
        Text("I've saved my passphrase", fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
    }

    internal val createMyAccount: @Composable RowScope.() -> Unit = {
        Text("Create my account", fontSize = 14.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
    }
}

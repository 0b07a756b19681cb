/*
 * Hands the held tab state and the selected HomeTab to appSetTab, and holds no screen stack.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppTabSelected(private val tab: MutableState<HomeTab>) : (HomeTab) -> Unit {

    override fun invoke(it: HomeTab) {
        appSetTab(tab, it)
    }
}

/*
 * Calls Store.switchProfile with the chosen id first, and only then calls appPop on the stack
 * state, in that order.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppSwitchProfileSelected(private val stack: MutableState<List<Screen>>) : (String) -> Unit {

    override fun invoke(id: String) {
        Store.switchProfile(id)
        appPop(stack)
    }
}

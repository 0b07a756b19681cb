/*
 * Takes no arguments and only hands its screen stack state to appPop.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPopOnBack(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPop(stack)
    }
}

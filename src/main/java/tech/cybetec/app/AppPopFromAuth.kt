/*
 * Takes no arguments and only passes its stack state to appPop.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPopFromAuth(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPop(stack)
    }
}

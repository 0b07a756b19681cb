/*
 * Takes no arguments and passes appPush the held stack and the fixed Screen.SwitchProfile object.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPushSwitchProfile(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPush(stack, Screen.SwitchProfile)
    }
}

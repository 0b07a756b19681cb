/*
 * Takes no arguments and passes appPush the held stack and the fixed Screen.LoginFromSettings
 * object.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPushLoginFromSettings(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPush(stack, Screen.LoginFromSettings)
    }
}

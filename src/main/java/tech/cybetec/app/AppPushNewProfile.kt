/*
 * Takes no arguments and passes appPush a Screen.EditProfile built from a fixed profile literal
 * whose first field is "new" and whose second is empty, with the flag set to true.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPushNewProfile(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPush(stack, Screen.EditProfile(Store.Profile("new", "", "\uD83C\uDFAC", "#8D6BE0", "#5B3FA8"), true))
    }
}

/*
 * Passes appPush the stack state and a Screen.EditProfile for the given profile, with its boolean
 * flag set to false.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppEditProfileRequested(private val stack: MutableState<List<Screen>>) : (Store.Profile) -> Unit {

    override fun invoke(p: Store.Profile) {
        appPush(stack, Screen.EditProfile(p, false))
    }
}

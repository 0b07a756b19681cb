package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal class AppPushNewProfile23(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        // The profile literal must stay identical to the one in AppPushNewProfile.
        appPush(stack, Screen.EditProfile(Store.Profile("new", "", "\uD83C\uDFAC", "#8D6BE0", "#5B3FA8"), true))
    }
}

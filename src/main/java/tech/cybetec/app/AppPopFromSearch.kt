package tech.cybetec.app

import androidx.compose.runtime.MutableState

/**
 * Back callback whose body matches the other AppPop classes: it only calls appPop.
 */
internal class AppPopFromSearch(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPop(stack)
    }
}

package tech.cybetec.app

import androidx.compose.runtime.MutableState

/**
 * Back callback whose body matches the other AppPopAction classes: it only calls appPop.
 */
internal class AppPopAction16(private val stack: MutableState<List<Screen>>) : () -> Unit {

    override fun invoke() {
        appPop(stack)
    }
}

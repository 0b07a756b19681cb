package tech.cybetec.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the caller's coroutine scope and forwards t and i to appOpenById unchanged, in that order.
 */
internal class AppOpenByIdHandler(private val scope: CoroutineScope, private val stack: MutableState<List<Screen>>) : (String, String) -> Unit {

    override fun invoke(t: String, i: String) {
        appOpenById(scope, stack, t, i)
    }
}

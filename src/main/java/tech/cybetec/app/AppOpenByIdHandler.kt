package tech.cybetec.app

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the caller's coroutine scope and forwards type and id to appOpenById unchanged, in that order.
 */
internal class AppOpenByIdHandler(private val scope: CoroutineScope, private val stack: MutableState<List<Screen>>) : (String, String) -> Unit {

    override fun invoke(type: String, id: String) {
        appOpenById(scope, stack, type, id)
    }
}

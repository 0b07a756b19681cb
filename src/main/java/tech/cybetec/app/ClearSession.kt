/*
 * Singleton no-argument function that forwards each call to Store.clearSession.
 */
package tech.cybetec.app

internal object ClearSession : () -> Unit {
    override fun invoke() = Store.clearSession()
}

/*
 * Wraps the add-profile callback as a no-argument function object that just runs it.
 */
package tech.cybetec.app

internal class AddProfileClick(private val onAddProfile: () -> Unit) : () -> Unit {
    override fun invoke() = onAddProfile()
}

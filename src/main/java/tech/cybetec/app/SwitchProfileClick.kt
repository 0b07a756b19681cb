/*
 * Binds one profile to a switch callback, passing only that profile's id when invoked.
 */
package tech.cybetec.app

internal class SwitchProfileClick(
    private val onSwitchProfile: (profileId: String) -> Unit,
    private val p: Store.Profile
) : () -> Unit {
    override fun invoke() = onSwitchProfile(p.id)
}

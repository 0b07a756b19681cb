/*
 * Binds one profile to an edit callback, so invoking with no arguments hands that profile on.
 */
package tech.cybetec.app

internal class EditProfileClick(private val onEditProfile: (profile: Store.Profile) -> Unit, private val p: Store.Profile) : () -> Unit {
    override fun invoke() = onEditProfile(p)
}

/*
 * Singleton Boolean callback that passes its flag straight to Store.updateSkipProfilePicker.
 */
package tech.cybetec.app

internal object SkipProfilePickerToggle : (Boolean) -> Unit {
    override fun invoke(skip: Boolean) = Store.updateSkipProfilePicker(skip)
}

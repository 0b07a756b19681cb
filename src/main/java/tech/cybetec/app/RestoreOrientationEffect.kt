/*
 * On disposal, puts back the saved requested orientation, falling back to unspecified; a null
 * activity means nothing happens.
 */
package tech.cybetec.app

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

internal class RestoreOrientationEffect(
    private val activity: Activity?,
    private val previous: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        activity?.requestedOrientation = previous ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

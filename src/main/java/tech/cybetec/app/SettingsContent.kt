/*
 * Keeps fixed composable lambdas for a settings screen. There are two auth button labels and four
 * group bodies. The group bodies read values from Store and send every user change back through
 * Store calls. Their ColumnScope receivers leave the enclosing column and its styling to the
 * caller.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Cached composable lambdas used by SettingsScreen: auth button labels and
// the bodies of the settings groups.
object SettingsContent {
    /**
     * SemiBold at 13.5sp; signInLabel uses the same size at regular weight, so only weight
     * separates the two labels.
     */
    internal val signUpLabel: @Composable RowScope.() -> Unit = {
        Text("Sign up", fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
    }

    internal val signInLabel: @Composable RowScope.() -> Unit = {
        Text("Sign in", fontSize = 13.5.sp, fontFamily = sans)
    }

    /**
     * Shows a title, a hint and a row of accent swatches. Tapping a swatch passes both gradient
     * colors to Store.setAccent, and the border reflects whatever Store.accentHex holds when the
     * row is drawn.
     */
    internal val appearanceGroup: @Composable ColumnScope.() -> Unit = {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
                Text("Accent color", color = text1, fontSize = 14.sp, fontFamily = sans)
                Text("tints buttons, progress bars, highlights", color = text3, fontSize = 11.5.sp, fontFamily = sans)
                Spacer(Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // One gradient swatch per accent; the current one gets a white border.
                    Store.ACCENTS.forEach { (hex, pair) ->
                        val selected = Store.accentHex.equals(pair.first, ignoreCase = true)
                        // The selected check compares Store.accentHex with pair.first only,
                        // ignoring case, so a stored AABBCC still matches aabbcc. Clip and border
                        // use the same 10dp rounded shape, so the outline follows the swatch
                        // corners.
                        Box(
                            Modifier
                                .size(40.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(Brush.verticalGradient(listOf(hexColor(pair.first), hexColor(pair.second))))
                                .border(2.dp, if (selected) white else Color.Transparent, RoundedCornerShape(10.dp))
                                .clickable { Store.setAccent(pair.first, pair.second) },
                        )
                    }
                }
            }
        }

    /**
     * Each toggle shows the current Store flag and hands the new value to its matching Store
     * update call; nothing is held locally.
     */
    internal val playbackGroup: @Composable ColumnScope.() -> Unit = {
            SettingsToggle("Autoplay next episode", "start the next episode when one ends", Store.autoplayNext) { Store.updateAutoplayNext(it) }
            SettingsToggle("Show ratings", "star scores on posters and rows", Store.showRatings) { Store.updateShowRatings(it) }
        }

    /**
     * The counts are the sizes of Store.progress, favorites and history, turned into text. The
     * three clear actions call Store directly, with no confirmation step inside this lambda.
     */
    internal val dataGroup: @Composable ColumnScope.() -> Unit = {
            SettingsStat("In progress", Store.progress.size.toString())
            SettingsStat("Favorites", Store.favorites.size.toString())
            SettingsStat("Watch history", Store.history.size.toString())
            HorizontalLine()
            SettingsAction("Clear continue watching") { Store.clearAllProgress() }
            SettingsAction("Clear watch history") { Store.clearHistory() }
            SettingsAction("Clear favorites") { Store.clearFavorites() }
        }

    /**
     * All values are fixed strings. The backend label has embedded newlines, so it spans three
     * lines.
     */
    internal val aboutGroup: @Composable ColumnScope.() -> Unit = {
            SettingsStat("Version", "1.6.0")
            SettingsStat("Streams", "vidsrc universal · 3 mirrors")
            SettingsStat("Account backend", "account-api\n.service\n.example")
            SettingsStat("Made with", "Kotlin · Compose · ExoPlayer")
        }
}

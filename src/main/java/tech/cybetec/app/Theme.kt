/*
 * Holds the app's fixed palette and its font family, and builds a dark Material 3 theme from three
 * of those colours; hexColor turns a stored hex string into a Compose Color.
 */
package tech.cybetec.app

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

val bg = Color(0xFF0B0B10)
val white = Color.White
val text1 = Color(0xFFECECF1)
val text2 = Color(0xFFB4B4C0)
val text3 = Color(0xFF7C7C8A)
val surface = Color(0xFF17171F)
val surfaceHi = Color(0xFF22222C)
val surfaceLine = Color(0xFF2E2E3A)
val SurfaceColor = Color(0xFF1C1C25)
val iris = Color(0xFF8D6BE0)
val rose = Color(0xFFE5607A)

/**
 * The family maps the normal weight to the first font file and SemiBold to the second.
 */
val sans = FontFamily(Font(R.font.instrument_sans), Font(R.font.instrument_sans_semibold, FontWeight.SemiBold))

/** "#RRGGBB" or "#AARRGGBB" to a Color. */
fun hexColor(hex: String): Color = Color(android.graphics.Color.parseColor(hex))

@Composable
fun SilkTheme(content: @Composable () -> Unit) {
    // Only primary, background and surface are set, so every other colour role keeps
    // darkColorScheme's default.
    MaterialTheme(colorScheme = darkColorScheme(primary = iris, background = bg, surface = surface), content = content)
}

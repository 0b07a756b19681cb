/*
 * Bundles bg and fg colors with an integer kind, compared by value.
 */
package tech.cybetec.app

import androidx.compose.ui.graphics.Color

data class FaceDef(val bg: Color, val fg: Color, val kind: Int)

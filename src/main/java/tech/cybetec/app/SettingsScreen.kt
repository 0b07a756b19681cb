/*
 * Builds the settings page as a scrolling column of titled groups, each a rounded card from
 * SettingsGroup, and supplies the rows those cards hold: toggles, label-value stats,
 * accent-coloured actions, a divider and the back-arrow header used by other screens too. Rows
 * read Store state directly, so changes Store makes recompose them, while navigation leaves
 * through the four callbacks. Fixed group bodies come from SettingsContent; Profile and Account
 * are built here as they depend on the current profile and session.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun SettingsScreen(onBack: () -> Unit, onSignUp: () -> Unit, onSignIn: () -> Unit, onSwitchProfile: () -> Unit) {
    val p = Store.profile
    Column(Modifier.fillMaxSize().background(bg).statusBarsPadding().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        BackRow("Settings", onBack)
        SettingsGroup("Profile") {
            Row(Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                AvatarView(p.icon, 40)
                Spacer(Modifier.width(12.dp))
                Text(p.name, color = text1, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
            }
            HorizontalLine()
            SettingsAction("Switch profile", onSwitchProfile)
        }
        SettingsGroup("Account") {
            // With no stored session the group offers Sign up, in the accent colour, and Sign in;
            // once a session exists it shows only Sign out.
            if (Store.session == null) {
                Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    Button(onSignUp, colors = ButtonDefaults.buttonColors(containerColor = Store.accent, contentColor = white), content = SettingsContent.signUpLabel)
                    Button(onSignIn, colors = ButtonDefaults.buttonColors(containerColor = surfaceHi, contentColor = text1), content = SettingsContent.signInLabel)
                }
            } else {
                SettingsAction("Sign out", ClearSession)
            }
        }
        SettingsGroup("Appearance", SettingsContent.appearanceGroup)
        // The card holds the two toggles of SettingsContent.playbackGroup, run in this card's
        // scope, then the Skip profile picker toggle.
        SettingsGroup("Playback") {
            SettingsContent.playbackGroup(this)
            SettingsToggle("Skip profile picker", "open straight to home on launch", Store.skipProfilePicker, SkipProfilePickerToggle)
        }
        SettingsGroup("Data", SettingsContent.dataGroup)
        SettingsGroup("About", SettingsContent.aboutGroup)
    }
}

@Composable
fun SettingsGroup(title: String, content: @Composable ColumnScope.() -> Unit) {
    // The title sits above the card, uppercased: "Playback" shows as "PLAYBACK".
    Text(title.uppercase(), color = text3, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans,
        modifier = Modifier.padding(start = 20.dp, top = 18.dp, bottom = 6.dp))
    // Padding comes before clip and background, so the card is inset 16dp on each side and its
    // corners and fill cover only the inset area.
    Column(Modifier.padding(horizontal = 16.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(surface), content = content)
}

@Composable
fun SettingsToggle(title: String, subtitle: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row toggles; the switch only shows the state.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, color = text1, fontSize = 14.sp, fontFamily = sans)
            Text(subtitle, color = text3, fontSize = 11.5.sp, fontFamily = sans)
        }
        // With no onCheckedChange the switch handles no taps; the row's toggleable calls onChange
        // with the opposite of checked, and the track takes the accent when on.
        Switch(checked, null, colors = SwitchDefaults.colors(checkedThumbColor = white, checkedTrackColor = Store.accent))
    }
}

@Composable
fun SettingsStat(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        // The label gets the width left after the value, keeping the value at the right edge.
        Text(label, color = text2, fontSize = 14.sp, fontFamily = sans, modifier = Modifier.weight(1f))
        Text(value, color = text1, fontSize = 14.sp, fontFamily = sans, textAlign = TextAlign.End)
    }
}

@Composable
fun SettingsAction(label: String, onClick: () -> Unit) {
    // clickable comes before padding, so the whole full-width row, padding included, is the tap
    // area.
    Text(label, color = Store.accent, fontSize = 14.sp, fontFamily = sans,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp))
}

// Back arrow, title and optional trailing content: the top bar of the screens here.
@Composable
internal fun BackRow(title: String, onBack: () -> Unit, modifier: Modifier = Modifier, end: (@Composable () -> Unit)? = null) {
    Row(modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        // Clipping to a circle before clickable keeps the press ripple round; the inner 12dp
        // padding enlarges the tap area.
        Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", Modifier.clip(CircleShape).clickable(onClick = onBack).padding(12.dp), white)
        // The title fills the space between the arrow and end, cut to one line with an ellipsis,
        // so end stays at the right.
        Text(title, color = white, fontSize = 19.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans,
            maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f))
        end?.invoke()
    }
}

@Composable
fun HorizontalLine() {
    // A 1dp full-width divider between rows inside a card.
    Box(Modifier.fillMaxWidth().height(1.dp).background(surfaceLine))
}

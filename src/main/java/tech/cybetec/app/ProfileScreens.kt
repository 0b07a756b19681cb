/*
 * Draws profile avatars and the two profile screens: a picker that lists every profile in a
 * two-column grid, and an editor for one profile. AvatarView turns an icon string into a drawn
 * face when it reads "face:N" with N indexing FACES, and into centred text otherwise; both screens
 * use it. The picker only reports taps through its callbacks. The editor keeps name, icon and the
 * delete prompt in local state and writes to Store only on Done or Yes, delete, calling onDone
 * right after.
 */
package tech.cybetec.app

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// "face:N" avatars: background, feature colour and eye kind (0 round, 1 square, else closed).
val FACES = listOf(
    FaceDef(Color(0xFF8D6BE0), Color(0xFF1B1030), 0), FaceDef(Color(0xFFE5607A), Color(0xFF2A0B12), 1),
    FaceDef(Color(0xFF4FB3A9), Color(0xFF0C2421), 2), FaceDef(Color(0xFFF2B544), Color(0xFF3A2604), 0),
    FaceDef(Color(0xFF5A8DEE), Color(0xFF0D1A33), 1), FaceDef(Color(0xFF7CC46B), Color(0xFF15290F), 2),
    FaceDef(Color(0xFFEE8A4F), Color(0xFF331707), 1), FaceDef(Color(0xFFB0B0C0), Color(0xFF202028), 0),
)
private val EMOJIS = listOf("🎬", "🍿", "🐱", "🐶", "🦊", "🐼", "🚀", "🎮", "⚽", "🌵", "🍕", "👾")

@Composable
fun AvatarView(icon: String, size: Int, modifier: Modifier = Modifier) {
    // This is parsed before the prefix check, so an emoji icon simply gives null because what
    // remains is not a number.
    val n = icon.removePrefix("face:").toIntOrNull()
    // Both checks must pass and the index must fall inside FACES: "face:3" picks the fourth entry,
    // while "face:12" gets null from getOrNull and takes the text branch.
    val face = if (icon.startsWith("face:") && n != null) FACES.getOrNull(n) else null
    // Corners are a quarter of the side in whole dp, so 84 gives 21dp and 42 gives 10dp.
    val shaped = modifier.size(size.dp).clip(RoundedCornerShape((size / 4).dp))
    // Any icon that is not a known face, including the "+" of the add tile, is shown as text with
    // an "emoji:" prefix removed, at half the side in sp (84 gives 42sp).
    if (face == null) {
        Box(shaped.background(surfaceHi), contentAlignment = Alignment.Center) {
            Text(icon.removePrefix("emoji:"), fontSize = (size * 0.5f).sp)
        }
        return
    }
    Canvas(shaped, "face $n") {
        // this.size is the canvas size in pixels; a bare size would resolve to the Int parameter,
        // which wins over the DrawScope member. Width is used for both axes, as size() makes the
        // canvas square.
        val w = this.size.width
        val r = w * 0.08f
        drawRect(face.bg)
        // Eyes centre at 34% and 66% across and 42% down with r at 8% of the width; on a 100px
        // canvas that is (34, 42) and (66, 42) with radius 8.
        for (x in listOf(0.34f, 0.66f)) {
            val c = Offset(w * x, w * 0.42f)
            when (face.kind) {
                0 -> drawCircle(face.fg, r, c)
                // A square of side 2r centred on the eye; the other branch draws a bar 2r wide and
                // 0.7r tall whose top edge sits on the eye line.
                1 -> drawRect(face.fg, c - Offset(r, r), Size(r * 2, r * 2))
                else -> drawRect(face.fg, c - Offset(r, 0f), Size(r * 2, r * 0.7f))
            }
        }
        // The mouth spans 32% to 68% across, starts 64% down and is 8% of the width tall.
        drawRoundRect(face.fg, Offset(w * 0.32f, w * 0.64f), Size(w * 0.36f, w * 0.08f), CornerRadius(w * 0.04f))
    }
}

@Composable
fun SwitchProfileScreen(onBack: () -> Unit, onSelect: (String) -> Unit, onEdit: (Store.Profile) -> Unit, onAdd: () -> Unit) {
    val profiles = Store.profiles
    Column(Modifier.fillMaxSize().background(bg).statusBarsPadding()) {
        BackRow("Who's watching?", onBack)
        // Profile tiles come first and the Add profile tile is always last, so with three profiles
        // it lands in the second column of the second row; the grid recomposes when Store.profiles
        // changes.
        LazyVerticalGrid(GridCells.Fixed(2), Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
            items(profiles.size, contentType = ItemsContentTypeLookup(ItemsKeyDefault(), profiles)) { i ->
                val p = profiles[i]
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Avatar and name are one tap target that selects; Edit below is a separate
                    // target.
                    Column(Modifier.clickable(onClick = SwitchProfileClick(onSelect, p)).padding(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        AvatarView(p.icon, 84)
                        Text(p.name, color = text1, fontSize = 14.sp, fontFamily = sans, modifier = Modifier.padding(top = 6.dp))
                    }
                    Text("Edit", color = text3, fontSize = 12.sp, fontFamily = sans,
                        modifier = Modifier.clickable(onClick = EditProfileClick(onEdit, p)).padding(6.dp))
                }
            }
            item {
                Column(Modifier.clickable(onClick = AddProfileClick(onAdd)).padding(6.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    AvatarView("+", 84)
                    Text("Add profile", color = text2, fontSize = 14.sp, fontFamily = sans, modifier = Modifier.padding(top = 6.dp))
                }
            }
        }
    }
}

@Composable
fun EditProfileScreen(profile: Store.Profile, isNew: Boolean, onDone: () -> Unit) {
    // Edits stay local until Done; the back arrow calls onDone without saving.
    var name by remember { mutableStateOf(profile.name) }
    // Kept as the state holder itself because FaceGridItem and EmojiGridItem are given the holder,
    // while the preview reads icon.value.
    val icon = remember { mutableStateOf(profile.icon) }
    var asking by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(bg).statusBarsPadding().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        BackRow(if (isNew) "New profile" else "Edit profile", onDone)
        Column(Modifier.padding(horizontal = 20.dp)) {
            AvatarView(icon.value, 72, Modifier.align(Alignment.CenterHorizontally))
            Text("Name", color = text3, fontSize = 12.sp, fontFamily = sans, modifier = Modifier.padding(top = 12.dp))
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth().padding(vertical = 8.dp), singleLine = true)
            Text("Faces", color = text3, fontSize = 12.sp, fontFamily = sans)
            // These grids sit inside a vertically scrolling Column, so each has a fixed height and
            // no scrolling of its own; 8 faces in 4 columns fill 2 rows, as do 12 emoji in 6
            // columns.
            LazyVerticalGrid(GridCells.Fixed(4), Modifier.height(128.dp).padding(vertical = 8.dp), userScrollEnabled = false,
                verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(FACES.size, contentType = ItemsContentTypeLookup(ItemsKeyDefault(), FACES)) { FaceGridItem(icon)(this, it) }
            }
            Text("Emoji", color = text3, fontSize = 12.sp, fontFamily = sans)
            LazyVerticalGrid(GridCells.Fixed(6), Modifier.height(112.dp).padding(vertical = 8.dp), userScrollEnabled = false,
                verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(EMOJIS.size, contentType = ItemsContentTypeLookup(ItemsKeyDefault(), EMOJIS)) { EmojiGridItem(EMOJIS, icon)(this, it) }
            }
            Spacer(Modifier.height(12.dp))
            // Saves a copy keeping the profile's id and colours with the trimmed name and chosen
            // icon, so Store.saveProfile replaces the matching profile or adds one; the button
            // stays disabled while the name is blank, e.g. only spaces.
            Button({ Store.saveProfile(profile.copy(name = name.trim(), icon = icon.value)); onDone() }, Modifier.fillMaxWidth().height(50.dp),
                enabled = name.isNotBlank(), shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Store.accent, contentColor = white), content = ProfileLabels.done)
            // Only existing profiles can be deleted, in two steps: the link sets asking, then Yes,
            // delete calls Store.deleteProfile and onDone, while Cancel brings the link back.
            if (!isNew) {
                if (!asking) Text("Delete profile", color = rose, fontSize = 14.sp, fontFamily = sans,
                    modifier = Modifier.clickable { asking = true }.padding(vertical = 14.dp))
                else Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Delete this profile?", color = text2, fontSize = 13.sp, fontFamily = sans, modifier = Modifier.weight(1f))
                    TextButton({ Store.deleteProfile(profile.id); onDone() }, content = ProfileLabels.yesDelete)
                    TextButton({ asking = false }, content = ProfileLabels.cancel)
                }
            }
        }
    }
}

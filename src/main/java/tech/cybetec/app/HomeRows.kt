package tech.cybetec.app

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.Row as HRow

// Home rows and cards. Row here is the titled media row; layout rows are HRow.

@Composable
private fun Poster(path: String?, desc: String?, modifier: Modifier, size: String = "w342") {
    val ph = painterResource(R.drawable.placeholder)
    AsyncImage(path?.let { "https://image.tmdb.org/t/p/$size$it" }, desc, modifier.clip(RoundedCornerShape(6.dp)),
        placeholder = ph, error = ph, contentScale = ContentScale.Crop)
}

@Composable
private fun Title(text: String) =
    Text(text, Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = text1, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)

// continueRow shows progress, top10 ranks the items; an empty row shows nothing.
@Composable
fun Row(title: String, items: List<Tmdb.Media>, onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit,
        top10: Boolean = false, continueRow: Boolean = false, progress: List<Store.ProgressEntry>? = null, variant: Int = 0) {
    val cont = progress.orEmpty()
    if (if (continueRow) cont.isEmpty() else items.isEmpty()) return
    Column(Modifier.padding(vertical = 6.dp)) {
        Title(title)
        // The variant sets the row's spacing.
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy((8 + variant).dp)) {
            when {
                continueRow -> items(cont.size, IndexedItemKeyAt(ProgressKey, cont), NullContentTypeAt(cont)) { ContinueCardItem(cont, onOpenById)(this, it) }
                top10 -> items(items.size, IndexedKeyAt(RankedMediaKey, items), NullContentTypeAt(items)) { Top10CardItem(items, onOpen)(this, it) }
                else -> items(items.size, ItemKeyAt(MediaKey, items), NullContentTypeAt(items)) { CompactCardItem(items, onOpen)(this, it) }
            }
        }
    }
}

@Composable
fun Billboard(items: List<Tmdb.Media>, onOpen: (Tmdb.Media) -> Unit) {
    if (items.isEmpty()) return
    val pager = rememberPagerState { items.size }
    LaunchedEffect(items) { while (true) { delay(5000); BillboardAutoScroll(pager, items)(this) } }
    HorizontalPager(pager, Modifier.fillMaxWidth().height(420.dp)) { page ->
        val m = items[page]
        val faved = remember(m) { mutableStateOf(Store.isFavorite(m)) }
        Box(Modifier.fillMaxSize()) {
            Poster(m.backdrop ?: m.poster, null, Modifier.fillMaxSize().clickable(onClick = BillboardOpen(onOpen, m)), "w780")
            Column(Modifier.align(Alignment.BottomStart).padding(16.dp)) {
                Text(m.title, color = white, fontSize = 26.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
                HRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(BillboardMenuOpen(onOpen, m)) { Text("Play") }
                    OutlinedButton(BillboardMenuDetails(onOpen, m)) { Text("Details") }
                    OutlinedButton(BillboardMenuFavorite(m, faved)) { Text(if (faved.value) "✓ My list" else "+ My list") }
                }
            }
        }
    }
}

// "My list" (favorites) and "History" of the List tab.
@Composable
fun MyListSection(onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit) {
    val favs = Store.favorites
    val hist = Store.history
    Column {
        Title("My list")
        if (favs.isEmpty()) Empty("Nothing in your list yet")
        else LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(favs.size, MyListSectionItemsKey({ MediaKey(it as Tmdb.Media) }, favs), MyListSectionItemsContentType(NullContentType, favs),
                MyListSectionItemsContent(favs, onOpen).content)
        }
        Title("History")
        if (hist.isEmpty()) Empty("Nothing watched yet")
        else LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(hist.size, IndexedItemKeyAt(ProgressKey, hist), NullContentTypeAt(hist)) { ContinueCardItem(hist, onOpenById)(this, it) }
        }
    }
}

@Composable
private fun Empty(text: String) = Text(text, Modifier.padding(horizontal = 16.dp), color = text3, fontSize = 13.sp, fontFamily = sans)

@Composable
private fun CardTitle(text: String) = Text(text, color = text2, fontSize = 12.sp, fontFamily = sans, maxLines = 1, overflow = TextOverflow.Ellipsis)

@Composable
fun CompactCard(media: Tmdb.Media, onOpen: (Tmdb.Media) -> Unit) {
    Column(Modifier.width(110.dp).clickable { onOpen(media) }) {
        Poster(media.poster, null, Modifier.fillMaxWidth().height(160.dp))
        CardTitle(media.title)
        if (Store.showRatings) Text("★ ${"%.1f".format(media.rating)}", color = text3, fontSize = 11.sp, fontFamily = sans)
    }
}

@Composable
fun Top10Card(media: Tmdb.Media, rank: Int, onOpen: (Tmdb.Media) -> Unit) {
    HRow(Modifier.clickable { onOpen(media) }, verticalAlignment = Alignment.Bottom) {
        Text("$rank", color = text3, fontSize = 64.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
        Poster(media.poster, media.title, Modifier.width(100.dp).height(150.dp))
    }
}

@Composable
fun ContinueCard(entry: Store.ProgressEntry, onOpenById: (String, String) -> Unit) {
    Column(Modifier.width(110.dp).clickable { onOpenById(entry.type, entry.tmdbId.toString()) }) {
        Poster(entry.poster, null, Modifier.fillMaxWidth().height(160.dp))
        LinearProgressIndicator(FloatProvider(if (entry.duration > 0) entry.position.toFloat() / entry.duration else 0f), Modifier.fillMaxWidth().padding(vertical = 4.dp), color = Store.accent)
        CardTitle(entry.title)
        if (entry.season != null && entry.episode != null) Text("S${entry.season} · E${entry.episode}", color = text3, fontSize = 11.sp, fontFamily = sans)
    }
}

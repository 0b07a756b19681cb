/*
 * Starts the app and drives its navigation. The activity initializes Store and Downloader, then
 * hands MainActivityContent.themedApp to setContent. App keeps a back stack of Screen values in
 * one MutableState and shows only its last entry, and it shows a plain title until the first
 * prefetches finish. Pushes and pops replace the list instead of mutating it, so the state changes
 * and Compose recomposes. HomeScreen draws the top bar and tab chips, then chooses one of four
 * LazyColumn lists by HomeTab, all fed by the five row states that App loads once.
 */
package tech.cybetec.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars, which is why HomeScreen applies
        // systemBarsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Both inits run before setContent because App reads Store.skipProfilePicker, and
        // HomeScreen reads Store.profile, on the very first composition.
        Store.init(this)
        Downloader.init(this)
        setContent(content = MainActivityContent.themedApp)
    }
}

/**
 * Builds a new list, so assigning it changes the state and triggers recomposition. Duplicates are
 * allowed: pushing Search twice stacks two Search entries.
 */
internal fun appPush(stack: MutableState<List<Screen>>, screen: Screen) { stack.value = stack.value + screen }

// Home stays at the bottom of the stack.
internal fun appPop(stack: MutableState<List<Screen>>) { if (stack.value.size > 1) stack.value = stack.value.dropLast(1) }

internal fun appSetTab(tab: MutableState<HomeTab>, t: HomeTab) { tab.value = t }

// Loads the title (e.g. from Continue watching) and opens its details; a failed load does nothing.
internal fun appOpenById(scope: CoroutineScope, stack: MutableState<List<Screen>>, type: String, id: String) {
    // id.toInt() runs inside the try, so a non-numeric id such as "12a" is ignored just like a
    // failed load. The push happens only after Tmdb.media returns.
    scope.launch { try { appPush(stack, Screen.Details(Tmdb.media(type, id.toInt()))) } catch (_: Exception) {} }
}

// Warms the other lists of the home's first page; failures are ignored.
suspend fun prefetchFirstPage() {
    // One try wraps all three calls in sequence, so if topRatedTv throws, airingToday and
    // upcomingMovies are never called.
    try { Tmdb.topRatedTv(); Tmdb.airingToday(); Tmdb.upcomingMovies() } catch (_: Exception) {}
}

@Composable
fun App() {
    // When the picker is not skipped, SwitchProfile sits above Home, so it shows first and popping
    // it lands on Home. remember evaluates the flag only once, at first composition.
    val stack = remember { mutableStateOf(if (Store.skipProfilePicker) listOf<Screen>(Screen.Home) else listOf(Screen.Home, Screen.SwitchProfile)) }
    val tab = remember { mutableStateOf(HomeTab.HOME) }
    val ready = remember { mutableStateOf(false) }
    // Calls remember five times in a fixed order, and remember is positional, so the count must
    // stay constant between compositions. The indices are what HomeScreen splits by tab.
    val rows = List(5) { remember { mutableStateOf(emptyList<Tmdb.Media>()) } }
    // Keyed on Unit, so it runs once while App stays composed. join() holds the flag until the
    // popular-movies prefetch completes, even if it fails.
    LaunchedEffect(Unit) {
        silkSplashPrefetch()
        prefetchPopularMovies().join()
        ready.value = true
        // The prefetches warmed Tmdb's cache, so the rows fill from it.
        launchHomeLoads(rows[0], rows[1], rows[2], rows[3], rows[4])
    }
    // Returns before BackHandler is composed, so during this wait the system handles back.
    if (!ready.value) {
        Text("CybeTec", Modifier.fillMaxSize().background(bg).wrapContentSize(), color = text1, fontSize = 34.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
        return
    }
    // Enabled only above the root, so with Home alone back falls through to the system.
    BackHandler(stack.value.size > 1, AppPopOnBack(stack))
    when (val s = stack.value.last()) {
        // Mapping reads every row state, so App recomposes as each row fills.
        Screen.Home -> HomeScreen(stack, tab, rows.map { it.value })
        Screen.Search -> SearchScreen(AppPopFromSearch(stack), AppDetailsOpenedFromSearch(stack))
        Screen.Downloads -> DownloadsScreen(AppPopFromDownloads(stack), AppDownloadItemOpened(stack))
        Screen.Settings -> SettingsScreen(AppPopFromSettings(stack), AppPushSignUpFromSettings(stack), AppPushLoginFromSettings(stack), AppPushSwitchProfile(stack))
        is Screen.Details -> key(s.media) { DetailsScreen(s.media, AppPushPlayer(stack), AppDetailsOpenedFromDetails(stack)) }
        is Screen.Player -> PlayerScreen(s.title, s.streamUrl, s.media, s.season, s.episode, AppPopFromPlayer(stack))
        // The profile picker receives handlers that pop, select, edit and push a new profile.
        Screen.SwitchProfile -> SwitchProfileScreen(AppPopFromSwitchProfile(stack), AppSwitchProfileSelected(stack), AppEditProfileRequested(stack), AppPushNewProfile(stack))
        is Screen.EditProfile -> EditProfileScreen(s.profile, s.isNew, AppPopFromEditProfile(stack))
        // Login and sign-up share AuthScreen, and the flag is true only for SignUpFromSettings.
        Screen.LoginFromSettings, Screen.SignUpFromSettings -> AuthScreen(s == Screen.SignUpFromSettings, AppPopFromAuth(stack), AppPopOnAuthDone(stack))
    }
}

// rows: trending, topMovies (popular), topTv, airing, upcoming.
@Composable
private fun HomeScreen(stack: MutableState<List<Screen>>, tab: MutableState<HomeTab>, rows: List<List<Tmdb.Media>>) {
    // Tied to HomeScreen's composition, so once another screen covers Home, a pending appOpenById
    // load is cancelled and never pushes.
    val scope = rememberCoroutineScope()
    val onOpen = AppDetailsOpenedFromHome(stack)
    val onOpenById = AppOpenByIdHandler(scope, stack)
    val onTab = AppTabSelected(tab)
    Column(Modifier.fillMaxSize().background(bg).systemBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("CybeTec", Modifier.weight(1f), color = text1, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, fontFamily = sans)
            TopIcon(Icons.Rounded.Search, "Search", AppPushSearch(stack))
            // The core icons have no download icon: the app's "↓", as in the quality dialog.
            Text("↓", Modifier.clickable { appPush(stack, Screen.Downloads) }.padding(10.dp).size(24.dp).semantics { contentDescription = "Downloads" },
                color = text1, fontSize = 20.sp, textAlign = TextAlign.Center, fontFamily = sans)
            TopIcon(Icons.Rounded.Settings, "Settings", AppPushSettings(stack))
            // The avatar opens the same SwitchProfile screen as Settings does.
            AvatarView(Store.profile.icon, 30, Modifier.clickable(onClick = AppPushSwitchProfile(stack)))
        }
        Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Chips follow the enum's declaration order: Home, Movies, Shows, List.
            for (t in HomeTab.entries) {
                val on = t == tab.value
                // The chip for the current tab gets surfaceHi and white text, and the others get
                // bg and text3.
                Text(t.label, Modifier.clip(CircleShape).background(if (on) surfaceHi else bg).clickable { onTab(t) }.padding(horizontal = 14.dp, vertical = 6.dp),
                    color = if (on) white else text3, fontSize = 14.sp, fontFamily = sans)
            }
        }
        when (tab.value) {
            HomeTab.HOME -> HomeTabList(rows, onOpen, onOpenById)
            // Movies uses rows 0, 1 and 4, passing the trending row as the tab's first list.
            HomeTab.MOVIES -> MoviesTabList(rows[0], rows[1], rows[4], onOpen, onOpenById)
            // Shows uses rows 2 and 3, and the List tab uses no rows at all.
            HomeTab.SHOWS -> ShowsTabList(rows[2], rows[3], onOpen, onOpenById)
            HomeTab.LIST -> ListTabList(onOpen, onOpenById)
        }
    }
}

@Composable
private fun HomeTabList(rows: List<List<Tmdb.Media>>, onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit) {
    // Destructuring calls component1 to component5, so rows needs at least five elements, and App
    // always passes exactly five.
    val (trending, topMovies, topTv, airing, upcoming) = rows
    // sortedWith returns a new list and leaves Store.progress unchanged.
    val cont = Store.progress.sortedWith(RecentFirstComparator())
    LazyColumn(Modifier.fillMaxSize()) {
        // The skeleton shows only while all five lists are empty and disappears as soon as any one
        // fills.
        if (rows.all { it.isEmpty() }) item(content = MainActivityContent.homeSkeleton)
        // Each Row leaves itself out when its list is empty.
        compiledItem(HomeTabBillboard(trending, onOpen))
        compiledItem(HomeTabContinueWatching(onOpen, onOpenById, cont))
        compiledItem(HomeTabTopMovies(topMovies, onOpen, onOpenById))
        compiledItem(HomeTabTopShows(topTv, onOpen, onOpenById))
        // topMovies feeds this row as well as the top-movies row above.
        compiledItem(HomeTabPopularMovies(topMovies, onOpen, onOpenById))
        compiledItem(HomeTabAiring(airing, onOpen, onOpenById))
        compiledItem(HomeTabUpcoming(upcoming, onOpen, onOpenById))
    }
}

@Composable
private fun MoviesTabList(trending: List<Tmdb.Media>, topMovies: List<Tmdb.Media>, upcoming: List<Tmdb.Media>, onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        item(content = MoviesTabListTrendingItem(trending, onOpen, onOpenById).content)
        item(content = MoviesTabListTop10Item(topMovies, onOpen, onOpenById).content)
        // The same topMovies list backs both the top 10 and the popular items.
        item(content = MoviesTabListPopularItem(topMovies, onOpen, onOpenById).content)
        item(content = MoviesTabListComingSoonItem(upcoming, onOpen, onOpenById).content)
    }
}

@Composable
private fun ShowsTabList(topTv: List<Tmdb.Media>, airing: List<Tmdb.Media>, onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        // Each row object is invoked with the item's LazyItemScope, and topTv backs both the
        // top-ten and popular rows.
        item { TopTenShowsRow(topTv, onOpen, onOpenById)(this) }
        item { PopularShowsRow(topTv, onOpen, onOpenById)(this) }
        item { AiringShowsRow(airing, onOpen, onOpenById)(this) }
    }
}

@Composable
private fun ListTabList(onOpen: (Tmdb.Media) -> Unit, onOpenById: (String, String) -> Unit) {
    // The List tab takes its content from ListTabMyList alone, with no home rows.
    LazyColumn(Modifier.fillMaxSize()) { compiledItem(ListTabMyList(onOpen, onOpenById)) }
}

// The HomeTab* and ListTabMyList items are composable item bodies in compiled form.
@Suppress("UNCHECKED_CAST")
private fun LazyListScope.compiledItem(f: (LazyItemScope, Composer, Int) -> Unit) = item(content = f as @Composable LazyItemScope.() -> Unit)

/**
 * padding comes after clickable, so the 10dp around the icon is part of the tap target.
 */
@Composable
private fun TopIcon(icon: ImageVector, text: String, onClick: () -> Unit) =
    Icon(icon, text, Modifier.clickable(onClick = onClick).padding(10.dp), tint = text1)

// A grey stand-in for the billboard while the home lists load.
@Composable
fun HomeSkeleton() = Box(Modifier.padding(16.dp).fillMaxWidth().height(380.dp).background(surface, RoundedCornerShape(8.dp)))

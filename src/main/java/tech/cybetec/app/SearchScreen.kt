/*
 * Shows a search field above a result list; each edit of the query restarts a delayed lookup
 * through Tmdb.search whose result replaces the list, and tapping a result hands its media to
 * onOpen.
 */
package tech.cybetec.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun SearchScreen(onBack: () -> Unit, onOpen: (Tmdb.Media) -> Unit) {
    var query by remember { mutableStateOf("") }
    var list by remember { mutableStateOf(emptyList<Tmdb.Media>()) }
    LaunchedEffect(query) {
        // A blank query clears the results at once, without waiting or calling Tmdb.search.
        if (query.isBlank()) { list = emptyList(); return@LaunchedEffect }
        // Waits for typing to pause; a newer query cancels this one.
        delay(300)
        // The query is trimmed before the call, and any exception leaves an empty list, so a
        // failed lookup looks like no matches.
        list = try { Tmdb.search(query.trim()) } catch (_: Exception) { emptyList() }
    }
    Column(Modifier.fillMaxSize().background(bg).systemBarsPadding()) {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack) { Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Back", tint = text1) }
            TextField(query, { query = it }, Modifier.weight(1f), placeholder = { Text("Search films and shows") }, singleLine = true)
        }
        LazyColumn(Modifier.fillMaxSize()) {
            // Each Tmdb.Media is keyed through MediaKey, and all rows share one content type
            // because SearchItemNoContentType maps every item to null.
            items(list.size, SearchItemKey({ MediaKey(it as Tmdb.Media) }, list), SearchItemContentType(SearchItemNoContentType, list)) { SearchResultItem(list, onOpen)(this, it) }
        }
    }
}

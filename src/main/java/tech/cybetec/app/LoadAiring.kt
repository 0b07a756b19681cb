package tech.cybetec.app

import androidx.compose.runtime.MutableState

internal suspend fun loadAiring(state: MutableState<List<Tmdb.Media>>) {
    try {
        // The list is assigned only after the whole fetch has returned.
        state.value = Tmdb.airingToday()
    } catch (e: Exception) {
        // A failed load leaves the row as it was
    }
}

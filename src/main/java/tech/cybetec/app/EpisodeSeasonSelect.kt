/*
 * Builds a click handler that writes the given season's number into the shared state.
 */
package tech.cybetec.app

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private fun EpisodeSeasonSelect(season: Tmdb.Season, state: MutableState<Int>): () -> Unit = {
    state.value = season.number
}

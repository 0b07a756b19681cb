/*
 * When invoked as a no-argument function, turns the ticked selection keys into (season, episode)
 * pairs and passes them to onConfirm.
 */
package tech.cybetec.app

import androidx.compose.runtime.snapshots.SnapshotStateMap

internal class ConfirmSelection(
    private val selected: SnapshotStateMap<String, Boolean>,
    private val onConfirm: (List<Pair<Int, Int>>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Only entries whose value is true are kept, and LinkedHashMap keeps the map's iteration
        // order for the pairs.
        val chosen = LinkedHashMap<String, Boolean>()
        for ((key, value) in selected) {
            if (value) {
                chosen.put(key, value)
            }
        }
        val list = ArrayList<Pair<Int, Int>>()
        for (s in chosen.keys) {
            // Parse "s<season>:e<episode>" back into a (season, episode) pair
            val match = Regex("s(\\d+):e(\\d+)").find(s)
            val pair = if (match != null) {
                Pair(match.groupValues[1].toInt(), match.groupValues[2].toInt())
            } else {
                null
            }
            // Keys that do not match the pattern are dropped, so an empty or fully malformed
            // selection still calls onConfirm with an empty list.
            if (pair != null) {
                list.add(pair)
            }
        }
        onConfirm(list)
    }

}

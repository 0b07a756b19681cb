/*
 * On disposal, records playback progress for non-null media, then releases the player; the reads
 * must come before release().
 */
package tech.cybetec.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer

internal class ReleasePlayerEffect(
    private val media: Tmdb.Media?,
    private val player: ExoPlayer,
    private val season: Int?,
    private val episode: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        media?.let { m ->
            val dur = player.duration.takeIf { it != C.TIME_UNSET } ?: 0L
            val pos = player.currentPosition
            if (dur > 0 && pos > 0) Store.saveProgress(m, pos, dur, season, episode)
        }
        player.release()
    }
}

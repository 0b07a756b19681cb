// Stand-in for media3-exoplayer-hls, which the registry does not serve. DefaultMediaSourceFactory loads
// HlsMediaSource.Factory by name for .m3u8 items; this one reads the master playlist and its first
// variant and plays silence as long as the variant's #EXTINF total, so duration, position and seeking
// work. Nothing is decoded. Test scope only.
package androidx.media3.exoplayer.hls

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.SilenceMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import java.net.URL

class HlsMediaSource {
    @Suppress("unused_parameter")
    class Factory(dataSourceFactory: DataSource.Factory) : MediaSource.Factory {
        override fun setDrmSessionManagerProvider(p: DrmSessionManagerProvider) = this
        override fun setLoadErrorHandlingPolicy(p: LoadErrorHandlingPolicy) = this
        override fun getSupportedTypes() = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(item: MediaItem): MediaSource {
            val master = URL(item.localConfiguration!!.uri.toString())
            // In a master, the first line that is not a tag names the first variant.
            val text = master.readText()
            val variant = if ("#EXT-X-STREAM-INF" in text) URL(master, text.lines().first { it.isNotBlank() && !it.startsWith("#") }) else master
            val us = variant.readText().lines().filter { it.startsWith("#EXTINF:") }
                .sumOf { it.substringAfter(':').substringBefore(',').toDouble() * 1_000_000 }
            return SilenceMediaSource(us.toLong()).apply { updateMediaItem(item) }
        }
    }
}

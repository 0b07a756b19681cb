package tech.cybetec.app

import java.io.IOException

object StreamResolver {
    // Placeholder hosts; the Settings screen tells of three mirrors. A run or test points them elsewhere.
    var mirrors = listOf("https://mirror1.stream.example", "https://mirror2.stream.example", "https://mirror3.stream.example")

    data class Result(val title: String, val masterUrl: String)

    suspend fun resolveMovie(imdb: String): Result = resolve("embed/movie/$imdb")

    suspend fun resolveShow(imdb: String, season: Int, episode: Int): Result = resolve("embed/tv/$imdb/$season/$episode")

    // Mirrors are tried in order; one that fails or names no .m3u8 is skipped.
    private suspend fun resolve(path: String): Result {
        for (m in mirrors) {
            val page = try { httpGet("$m/$path") } catch (_: IOException) { continue }
            val master = Regex("""https?://[^\s"'<>]+?\.m3u8""").find(page)?.value ?: continue
            val title = Regex("<title>(.*?)</title>", RegexOption.DOT_MATCHES_ALL).find(page)?.groupValues?.get(1)?.trim()
            return Result(title ?: "", master)
        }
        throw Exception("No stream found on ${mirrors.size} mirrors")
    }
}

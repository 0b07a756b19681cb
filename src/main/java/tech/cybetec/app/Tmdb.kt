/*
 * Fetches films and shows from the TMDB v3 API and maps the JSON into small data classes. Every
 * request goes through get, which appends the api key, reuses a body already fetched for that
 * exact URL, and otherwise downloads it with httpGet. The list endpoints share parse, so rows,
 * search results and recommendations all yield Media. Errors from httpGet, such as a non-2xx
 * status, reach the caller and leave nothing in the cache.
 */
package tech.cybetec.app

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap

/** GET as text on the IO dispatcher; a status outside 2xx throws IOException. */
internal suspend fun httpGet(url: String): String = withContext(Dispatchers.IO) {
    // The connection is opened before the try, so the finally can disconnect it whether the read
    // succeeds or throws.
    val c = URL(url).openConnection() as HttpURLConnection
    try {
        c.connectTimeout = 15000
        c.readTimeout = 15000
        // Reading responseCode sends the request, so a 404 or 500 becomes an IOException here
        // before any body is read.
        if (c.responseCode !in 200..299) throw IOException("HTTP ${c.responseCode}")
        c.inputStream.bufferedReader().use { it.readText() }
    } finally {
        c.disconnect()
    }
}

// TMDB v3 client. Bodies are cached per URL, so the prefetches warm later calls.
object Tmdb {
    var baseUrl = "https://api.themoviedb.org/3"
    /**
     * Empty until set; get adds it to every URL as api_key.
     */
    var apiKey = ""

    /**
     * type is the string passed to parse; _imdb is declared in the body, so it is left out of
     * equals, hashCode and copy, and parse leaves it null.
     */
    data class Media(val id: Int, val type: String, val title: String, val poster: String?,
                     val backdrop: String?, val overview: String, val year: String, val rating: Double) { var _imdb: String? = null }
    data class Season(val number: Int, val name: String, val episodeCount: Int)
    data class Episode(val number: Int, val name: String, val overview: String, val still: String?)
    data class Genre(val name: String)
    data class CastMember(val name: String, val character: String, val profile: String?)
    data class Details(val imdb: String, val seasons: List<Season>, val genres: List<Genre>, val tagline: String?)

    /**
     * Keyed by the full URL including api_key and never emptied. Two misses for one URL at the
     * same time both fetch, and the later write wins.
     */
    private val cache = ConcurrentHashMap<String, String>()

    private suspend fun get(path: String): JSONObject {
        /**
         * Example: "/search/multi?query=x" gets "&api_key=K" appended, while "/movie/popular" gets
         * "?api_key=K".
         */
        val url = "$baseUrl$path${if ('?' in path) '&' else '?'}api_key=$apiKey"
        // httpGet throws on failure, so only successful bodies are kept.
        return JSONObject(cache[url] ?: httpGet(url).also { cache[url] = it })
    }

    // Absent, JSON null and "" all read as null (Android's optString gives "null" for JSON null).
    private fun JSONObject.str(k: String): String? = if (isNull(k)) null else optString(k).ifEmpty { null }

    /**
     * A null array gives an empty list, so a response lacking the key yields no items instead of
     * an exception; an element that is not an object throws.
     */
    private fun JSONArray?.objs(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }

    // Films carry title/release_date, shows name/first_air_date.
    private fun parse(o: JSONObject, type: String): Media {
        // Any type other than "tv" is read with the film field names.
        val tv = type == "tv"
        // The year keeps the first four characters, so "2019-05-03" becomes "2019" and a missing
        // date gives "". The rating falls back to 0.0.
        return Media(o.getInt("id"), type, o.str(if (tv) "name" else "title").orEmpty(), o.str("poster_path"), o.str("backdrop_path"),
            o.str("overview").orEmpty(), o.str(if (tv) "first_air_date" else "release_date").orEmpty().take(4), o.optDouble("vote_average", 0.0))
    }

    /**
     * A missing results array gives an empty list; a failed request throws out to the caller.
     */
    private suspend fun list(path: String, type: String) = get(path).optJSONArray("results").objs().map { parse(it, type) }

    suspend fun trendingMovies(): List<Media> = list("/trending/movie/week", "movie")
    suspend fun popularMovies(): List<Media> = list("/movie/popular", "movie")
    suspend fun topRatedTv(): List<Media> = list("/tv/top_rated", "tv")
    suspend fun airingToday(): List<Media> = list("/tv/airing_today", "tv")
    suspend fun upcomingMovies(): List<Media> = list("/movie/upcoming", "movie")

    // People and other kinds are dropped.
    suspend fun search(query: String): List<Media> =
        get("/search/multi?query=" + URLEncoder.encode(query, "UTF-8").replace("+", "%20")).optJSONArray("results").objs()
            .filter { it.optString("media_type") in listOf("movie", "tv") }.map { parse(it, it.getString("media_type")) }

    suspend fun details(type: String, id: Int): Details {
        val o = get("/$type/$id?append_to_response=external_ids")
        // The IMDb id is read from the top level first, then from the appended external_ids
        // object, else it is "". Seasons whose season_number is 0 or absent are dropped, because
        // optInt gives 0 for both.
        return Details(
            o.str("imdb_id") ?: o.optJSONObject("external_ids")?.str("imdb_id") ?: "",
            o.optJSONArray("seasons").objs().filter { it.optInt("season_number") > 0 }
                .map { Season(it.getInt("season_number"), it.str("name").orEmpty(), it.optInt("episode_count")) },
            o.optJSONArray("genres").objs().map { Genre(it.optString("name")) },
            o.str("tagline"))
    }

    /**
     * Cast keeps the response order, and a missing name or character becomes "".
     */
    suspend fun credits(type: String, id: Int): List<CastMember> = get("/$type/$id/credits").optJSONArray("cast").objs()
        .map { CastMember(it.str("name").orEmpty(), it.str("character").orEmpty(), it.str("profile_path")) }

    /**
     * Every recommendation is parsed with the type of the title it came from.
     */
    suspend fun recommendations(type: String, id: Int): List<Media> = list("/$type/$id/recommendations", type)

    /**
     * An episode lacking episode_number throws, which fails the whole list.
     */
    suspend fun episodes(id: Int, season: Int): List<Episode> = get("/tv/$id/season/$season").optJSONArray("episodes").objs()
        .map { Episode(it.getInt("episode_number"), it.str("name").orEmpty(), it.str("overview").orEmpty(), it.str("still_path")) }

    // Same URL as details, so either call warms the other.
    suspend fun media(type: String, id: Int): Media = parse(get("/$type/$id?append_to_response=external_ids"), type)
}

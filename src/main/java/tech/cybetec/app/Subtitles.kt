/*
 * Asks the subtitle service for a title's subtitles by IMDb id, adding season and episode when
 * both are given, and turns the returned JSON array into Subtitle values in array order.
 */
package tech.cybetec.app

import org.json.JSONArray

object Subtitles {
    var baseUrl = "https://subtitles-api.service.example"

    data class Subtitle(val url: String, val language: String, val source: String, val hearingImpaired: Boolean)

    // Season and episode are sent only for an episode.
    suspend fun fetch(imdb: String, season: Int? = null, episode: Int? = null): List<Subtitle> {
        val ep = if (season != null && episode != null) "&season=$season&episode=$episode" else ""
        val a = JSONArray(httpGet("$baseUrl/subtitles?imdb=$imdb$ep"))
        return List(a.length()) { i ->
            val o = a.getJSONObject(i)
            // A missing url throws and ends the whole fetch, while a missing language, source or
            // flag falls back to an empty string or false.
            Subtitle(o.getString("url"), o.optString("language"), o.optString("source"), o.optBoolean("hearing_impaired"))
        }
    }
}

// Stand-in for the services the app calls, for tests and the start command: the TMDB v3 API (data
// from tmdb.json), the three stream mirrors with their HLS streams, the subtitles API and the account
// backend. One JDK HttpServer on 127.0.0.1; routes and shapes follow the app's clients.
package tech.cybetec.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject
import tech.cybetec.app.Account
import tech.cybetec.app.StreamResolver
import tech.cybetec.app.Subtitles
import tech.cybetec.app.Tmdb

object StubServer {
    private class Reply(val code: Int, val type: String, val body: ByteArray)

    @Volatile private var base: String? = null
    private val data = JSONObject(StubServer::class.java.getResourceAsStream("/tmdb.json")!!.reader().readText())
    // Films and shows, each tagged with its "type" ("movie" | "tv").
    private val titles = listOf("movie", "tv").flatMap { t -> data.getJSONArray(t).list().map { (it as JSONObject).put("type", t) } }
    private val lists = mapOf("trending/movie/week" to "trending", "movie/popular" to "popular", "movie/upcoming" to "upcoming",
        "tv/top_rated" to "top_rated", "tv/airing_today" to "airing_today")
    private val variants = mapOf("720p" to "BANDWIDTH=2400000,RESOLUTION=1280x720", "360p" to "BANDWIDTH=800000,RESOLUTION=640x360")
    private val langs = listOf(Triple("en", "English", false), Triple("es", "Spanish", true))
    private val accounts = ConcurrentHashMap<String, String>() // passphrase -> token

    // Starts the server once per JVM; every call points the app's settings at it.
    @Synchronized
    fun start(): String {
        val b = base ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).let { s ->
            s.createContext("/") { ex ->
                val r = try {
                    // An unknown route gets only status_message in this stub, while the TMDB API's
                    // error body also carries status_code and success.
                    route(ex) ?: ok(JSONObject().put("status_message", "Not found"), code = 404)
                } catch (e: Exception) {
                    ok(e, "text/plain", 500)
                }
                ex.responseHeaders.add("Content-Type", r.type)
                ex.sendResponseHeaders(r.code, r.body.size.toLong())
                ex.responseBody.use { it.write(r.body) }
            }
            s.executor = Executors.newFixedThreadPool(4)
            s.start()
            "http://127.0.0.1:${s.address.port}"
        }.also { base = it }
        Tmdb.baseUrl = "$b/3"
        StreamResolver.mirrors = listOf("$b/m1", "$b/m2", "$b/m3")
        Subtitles.baseUrl = "$b/subs"
        Account.baseUrl = "$b/account"
        return b
    }

    private fun ok(body: Any, type: String = "application/json", code: Int = 200) = Reply(code, type, body.toString().toByteArray())
    private fun JSONArray.list() = List(length()) { get(it) }
    private fun JSONArray.has(v: Any) = list().any { it.toString() == v.toString() }
    private fun JSONObject.str(k: String) = getString(k)

    // null answers 404.
    private fun route(ex: HttpExchange): Reply? {
        val p = ex.requestURI.path.trim('/').split('/')
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val rest = p.drop(1)
        return when (p[0]) {
            "3" -> tmdb(rest, q)
            "m1", "m2", "m3" -> embed(p[0][1] - '0', rest)
            "hls" -> hls(rest)
            "subs" -> subs(rest, q)
            "account" -> if (ex.requestMethod == "POST") account(rest.joinToString("/"), ex.requestBody.reader().readText()) else null
            else -> null
        }
    }

    // ---- TMDB v3

    // No images here: poster, backdrop, profile and still paths are left out (TMDB's null).
    private fun summary(t: JSONObject): JSONObject {
        val tv = t.str("type") == "tv"
        return JSONObject().put("id", t.getInt("id")).put("media_type", t.str("type")).put(if (tv) "name" else "title", t.str("title"))
            .put(if (tv) "first_air_date" else "release_date", t.str("date")).put("overview", t.str("overview")).put("vote_average", t.getDouble("rating"))
    }

    /**
     * Only "results" is sent here; TMDB's list and search replies also carry page, total_pages and
     * total_results, and any page parameter is ignored.
     */
    private fun results(l: List<JSONObject>) = ok(JSONObject().put("results", JSONArray(l.map(::summary))))

    /**
     * No query parameter except query is read, so no api_key is checked, whereas the TMDB API
     * refuses a request without a valid key with 401.
     */
    private fun tmdb(p: List<String>, q: Map<String, String>): Reply? {
        val path = p.joinToString("/")
        lists[path]?.let { l ->
            val type = if (p[0] == "tv") "tv" else "movie"
            return results(titles.filter { it.str("type") == type && it.getJSONArray("lists").has(l) })
        }
        // Only films and shows come back from this search, while TMDB's multi search can also
        // return people.
        if (path == "search/multi") {
            val s = q["query"].orEmpty().trim()
            return results(if (s.isEmpty()) emptyList() else titles.filter { it.str("title").contains(s, true) })
        }
        val t = titles.find { it.str("type") == p.getOrNull(0) && it.getInt("id").toString() == p.getOrNull(1) } ?: return null
        val seasons = (t.optJSONArray("seasons") ?: JSONArray()).list().map { (it as JSONArray).list() }
        return when (p.drop(2).joinToString("/")) {
            "" -> ok(summary(t).put("genres", JSONArray(t.getJSONArray("genres").list().map { JSONObject().put("name", it) }))
                .put("tagline", t.str("tagline")).put("external_ids", JSONObject().put("imdb_id", t.str("imdb")))
                .apply {
                    // external_ids is added to every detail reply here, even without
                    // append_to_response, which TMDB needs before it includes that object.
                    if (!t.has("seasons")) put("imdb_id", t.str("imdb"))
                    else put("seasons", JSONArray(seasons.mapIndexed { i, eps ->
                        JSONObject().put("season_number", i + 1).put("name", "Season ${i + 1}").put("episode_count", eps.size)
                    }))
                })
            "credits" -> ok(JSONObject().put("cast", JSONArray(t.getJSONArray("cast").list().map {
                val (name, role) = (it as JSONArray).list()
                JSONObject().put("name", name).put("character", role)
            })))
            "recommendations" -> results(titles.filter { it.str("type") == p[0] && t.getJSONArray("recs").has(it.getInt("id")) })
            else -> {
                val n = if (p.size == 4 && p[2] == "season") p[3].toIntOrNull() else null
                val eps = seasons.getOrNull((n ?: 0) - 1) ?: return null
                ok(JSONObject().put("episodes", JSONArray(eps.mapIndexed { i, name ->
                    JSONObject().put("episode_number", i + 1).put("name", name).put("overview", "${t.str("title")}, season $n, episode ${i + 1}.")
                })))
            }
        }
    }

    // ---- Stream mirrors and HLS. A stream key is an IMDb id ("tt..") for a film, "tt..-s1e2" for an episode.

    // The title of a key and its display name, or null when the data has no such film or episode.
    private fun stream(key: String): Pair<JSONObject, String>? {
        val m = Regex("(tt\\d+)(?:-s(\\d+)e(\\d+))?").matchEntire(key) ?: return null
        val t = titles.find { it.str("imdb") == m.groupValues[1] } ?: return null
        val s = m.groupValues[2].toIntOrNull()
        val e = m.groupValues[3].toIntOrNull() ?: 0
        if (t.has("seasons") != (s != null)) return null
        if (s == null) return t to t.str("title")
        val eps = t.getJSONArray("seasons").optJSONArray(s - 1) ?: return null
        return if (e in 1..eps.length()) t to "${t.str("title")} S${s}E$e" else null
    }

    private fun embed(mirror: Int, p: List<String>): Reply? {
        val key = if (p.size == 3 && p[0] == "embed" && p[1] == "movie") p[2]
            else if (p.size == 5 && p[0] == "embed" && p[1] == "tv") "${p[2]}-s${p[3]}e${p[4]}" else return null
        val (t, name) = stream(key) ?: return null
        if (!t.getJSONArray("mirrors").has(mirror)) return null
        return ok("<html><title>$name</title><iframe src=\"$base/hls/$key/master.m3u8\"></iframe></html>", "text/html")
    }

    private fun hls(p: List<String>): Reply? {
        stream(p.getOrNull(0) ?: "") ?: return null
        val m3u = "application/vnd.apple.mpegurl"
        val label = p.getOrNull(1)?.removeSuffix(".m3u8")
        return when {
            p.size == 2 && p[1] == "master.m3u8" ->
                ok("#EXTM3U\n" + variants.entries.joinToString("") { "#EXT-X-STREAM-INF:${it.value}\n${it.key}.m3u8\n" }, m3u)
            p.size == 2 && p[1].endsWith(".m3u8") && label in variants ->
                ok("#EXTM3U\n#EXT-X-TARGETDURATION:4\n" +
                    (0..2).joinToString("") { "#EXTINF:4.0,\n$label/seg$it.ts\n" } + "#EXT-X-ENDLIST\n", m3u)
            p.size == 3 && p[1] in variants && p[2].matches(Regex("seg[0-2]\\.ts")) -> Reply(200, "video/mp2t", segment(p.joinToString("/")))
            else -> null
        }
    }

    // Four MPEG-TS packets, payload seeded by the path (own bytes per title, quality, index): a PAT and a
    // PMT, then two null packets (PID 0x1FFF).
    private fun segment(path: String) = ByteArray(188 * 4).also { b ->
        Random(path.hashCode().toLong()).nextBytes(b)
        for (i in b.indices step 188) {
            b[i] = 0x47; b[i + 1] = 0x1F; b[i + 2] = 0xFF.toByte(); b[i + 3] = 0x10
        }
        // PAT (program 1 -> PMT on PID 0x100) and PMT (one ID3 metadata stream on PID 0x101), so a player
        // finds a track.
        psi(b, 0, 0, 0, 0x0001, listOf(0x00, 0x01, 0xE1, 0x00))
        psi(b, 188, 0x100, 2, 0x0001, listOf(0xE1, 0x01, 0xF0, 0x00, 0x15, 0xE1, 0x01, 0xF0, 0x00))
    }

    private fun psi(b: ByteArray, at: Int, pid: Int, table: Int, id: Int, body: List<Int>) {
        val sec = listOf(table, 0xB0, 5 + body.size + 4, id shr 8, id and 0xFF, 0xC1, 0, 0) + body
        var c = -1
        for (x in sec) { c = c xor (x shl 24); repeat(8) { c = if (c < 0) (c shl 1) xor 0x04C11DB7 else c shl 1 } }
        val pkt = listOf(0x47, 0x40 or (pid shr 8), pid and 0xFF, 0x10, 0) + sec + listOf(c ushr 24, (c shr 16) and 0xFF, (c shr 8) and 0xFF, c and 0xFF)
        for (k in 0 until 188) b[at + k] = (pkt.getOrNull(k) ?: 0xFF).toByte()
    }

    // ---- Subtitles API: two languages per film or episode, the second for the hearing impaired.

    private fun subs(p: List<String>, q: Map<String, String>): Reply? {
        if (p == listOf("subtitles")) {
            val key = q["imdb"].orEmpty() + if (q["season"] != null) "-s${q["season"]}e${q["episode"]}" else ""
            return ok(JSONArray((if (stream(key) == null) emptyList() else langs).map { (code, lang, hi) ->
                JSONObject().put("url", "$base/subs/files/$key-$code.vtt").put("language", lang)
                    .put("source", if (hi) "studio" else "community").put("hearing_impaired", hi)
            }))
        }
        val f = if (p.size == 2 && p[0] == "files") p[1] else return null
        val (code, lang, hi) = langs.find { f.endsWith("-${it.first}.vtt") } ?: return null
        val (_, name) = stream(f.removeSuffix("-$code.vtt")) ?: return null
        return ok("WEBVTT\n\n00:00:00.000 --> 00:00:04.000\n${if (hi) "[quiet music] " else ""}$name\n\n" +
            "00:00:04.000 --> 00:00:08.000\n$lang subtitles\n", "text/vtt")
    }

    // ---- Account backend: a passphrase is the whole credential, kept in memory.

    private fun account(op: String, body: String): Reply? {
        val pass = try { JSONObject(body).optString("passphrase") } catch (_: Exception) { "" }
        fun error(code: Int, msg: String) = ok(JSONObject().put("error", msg), code = code)
        return when (op) {
            "signin" -> accounts[pass]?.let { ok(JSONObject().put("token", it)) } ?: error(401, "Unknown passphrase")
            "signup" -> UUID.randomUUID().toString().let {
                if (accounts.putIfAbsent(pass, it) != null) error(409, "Passphrase already in use") else ok(JSONObject().put("token", it))
            }
            else -> null
        }
    }
}

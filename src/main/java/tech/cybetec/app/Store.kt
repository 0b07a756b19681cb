/*
 * Holds app state in Compose state properties with private setters, so screens read them directly
 * and change them only through the methods here. init must run first: it opens the preferences
 * every other method uses, loads profiles and settings, then switchProfile loads the chosen
 * profile's favourites, progress and history from keys built with its id. Lists are stored as JSON
 * arrays of objects, each record type with its own encoder and decoder, and a missing key reads
 * back as an empty list.
 */
package tech.cybetec.app

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

// Profiles, per-profile lists and settings in SharedPreferences, mirrored in Compose state.
// Every change is written at once; lists are replaced, never mutated, so readers recompose.
object Store {
    data class Profile(val id: String, val name: String, val icon: String, val colorA: String, val colorB: String)
    data class ProgressEntry(val type: String, val tmdbId: Int, val title: String, val poster: String?,
                             val season: Int?, val episode: Int?, val position: Long, val duration: Long, val updatedAt: Long)

    /**
     * mapOf keeps insertion order, so Iris comes first and its first hex is the default accent;
     * each pair is the top and bottom of a swatch gradient.
     */
    val ACCENTS = mapOf(
        "Iris" to ("#8D6BE0" to "#5B3FA8"),
        "Rose" to ("#E5607A" to "#A83A52"),
        "Teal" to ("#3FB8A8" to "#23786D"),
        "Amber" to ("#E0A23F" to "#A8701F"),
    )

    /**
     * Assigned in init; touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs: SharedPreferences

    var profiles by mutableStateOf(listOf<Profile>()); private set
    var profile by mutableStateOf(Profile("", "", "", "", "")); private set
    var favorites by mutableStateOf(listOf<Tmdb.Media>()); private set
    var progress by mutableStateOf(listOf<ProgressEntry>()); private set
    var history by mutableStateOf(listOf<ProgressEntry>()); private set
    var accentHex by mutableStateOf(ACCENTS.values.first().first); private set
    val accent: Color get() = hexColor(accentHex)
    var autoplayNext by mutableStateOf(true); private set
    var showRatings by mutableStateOf(true); private set
    var skipProfilePicker by mutableStateOf(false); private set
    var session by mutableStateOf<String?>(null); private set

    /** (Re)loads everything, so a second call on the same context restores what was saved. */
    fun init(context: Context) {
        prefs = context.getSharedPreferences("store", Context.MODE_PRIVATE)
        // Profiles load before switchProfile, which needs a non-empty list; putProfiles writes the
        // list back, so a first start saves the generated profile.
        putProfiles(load("profiles") { Profile(it.getString("id"), it.getString("name"), it.getString("icon"), it.getString("colorA"), it.getString("colorB")) })
        accentHex = prefs.getString("accent", null) ?: ACCENTS.values.first().first
        autoplayNext = prefs.getBoolean("autoplayNext", true)
        showRatings = prefs.getBoolean("showRatings", true)
        skipProfilePicker = prefs.getBoolean("skipProfilePicker", false)
        session = prefs.getString("session", null)
        // With no saved id, "" is passed and switchProfile falls back to the first profile if no
        // id matches it.
        switchProfile(prefs.getString("profile", null) ?: "")
    }

    // An empty list gets a first profile, as on first start.
    private fun putProfiles(l: List<Profile>) {
        val a = ACCENTS.values.first()
        // The generated profile gets a random UUID, face:0 and the first accent pair.
        profiles = l.ifEmpty { listOf(Profile(UUID.randomUUID().toString(), "Me", "face:0", a.first, a.second)) }
        save("profiles", profiles) { JSONObject().put("id", it.id).put("name", it.name).put("icon", it.icon).put("colorA", it.colorA).put("colorB", it.colorB) }
    }

    /** An unknown id falls back to the first profile. */
    fun switchProfile(id: String) {
        // profile is set before the loads below because key() builds each key from profile.id; the
        // id is saved so init restores it.
        profile = profiles.find { it.id == id } ?: profiles[0]
        prefs.edit().putString("profile", profile.id).apply()
        favorites = load(key("fav")) { Tmdb.Media(it.getInt("id"), it.getString("type"), it.getString("title"), it.str("poster"),
            it.str("backdrop"), it.getString("overview"), it.getString("year"), it.getDouble("rating")) }
        progress = load(key("prog"), ::entry)
        history = load(key("hist"), ::entry)
    }

    fun saveProfile(p: Profile) {
        // The id "new" becomes a random UUID, so each such save adds a distinct profile.
        val q = if (p.id == "new") p.copy(id = UUID.randomUUID().toString()) else p
        // A matching id is replaced in place, keeping order; otherwise the profile is appended.
        putProfiles(if (profiles.any { it.id == q.id }) profiles.map { if (it.id == q.id) q else it } else profiles + q)
        // Keeps the current profile in step, so screens showing it get the new name and icon.
        if (profile.id == q.id) profile = q
    }

    fun deleteProfile(id: String) {
        // Removes the keys key() would build for this id, e.g. "fav_abc" for id abc, whether or
        // not it is current.
        prefs.edit().remove("fav_$id").remove("prog_$id").remove("hist_$id").apply()
        putProfiles(profiles.filter { it.id != id })
        // Deleting the last profile makes putProfiles create a fresh one; deleting the current one
        // switches to the first left.
        if (profile.id == id) switchProfile(profiles[0].id)
    }

    fun isFavorite(m: Tmdb.Media) = favorites.any { it.type == m.type && it.id == m.id }

    fun toggleFavorite(m: Tmdb.Media) {
        // Matching is by type and id; a new favourite goes first, so the list runs newest first.
        favorites = if (isFavorite(m)) favorites.filterNot { it.type == m.type && it.id == m.id } else listOf(m) + favorites
        save(key("fav"), favorites) {
            JSONObject().put("id", it.id).put("type", it.type).put("title", it.title).put("poster", it.poster)
                .put("backdrop", it.backdrop).put("overview", it.overview).put("year", it.year).put("rating", it.rating)
        }
    }

    fun clearFavorites() {
        favorites = emptyList()
        // Dropping the key suffices, as load reads a missing key as an empty array.
        prefs.edit().remove(key("fav")).apply()
    }

    fun getProgress(m: Tmdb.Media, season: Int?, episode: Int?) =
        progress.find { it.type == m.type && it.tmdbId == m.id && it.season == season && it.episode == episode }

    /** Keeps one entry per title+season+episode, and puts the title first in history. */
    fun saveProgress(m: Tmdb.Media, position: Long, duration: Long, season: Int?, episode: Int?) {
        val e = ProgressEntry(m.type, m.id, m.title, m.poster, season, episode, position, duration, System.currentTimeMillis())
        // Saving season 1 episode 2 replaces only that episode's entry and keeps episode 1's;
        // history drops every earlier entry for the title, so it holds one per title.
        progress = listOf(e) + progress.filterNot { it.type == m.type && it.tmdbId == m.id && it.season == season && it.episode == episode }
        history = listOf(e) + history.filterNot { it.type == m.type && it.tmdbId == m.id }
        save(key("prog"), progress, ::json)
        save(key("hist"), history, ::json)
    }

    fun clearAllProgress() {
        progress = emptyList()
        prefs.edit().remove(key("prog")).apply()
    }

    fun clearHistory() {
        history = emptyList()
        prefs.edit().remove(key("hist")).apply()
    }

    // Both ends are stored; the first is the accent.
    fun setAccent(a: String, b: String) {
        // Only a is kept in state and read by init; b is written under accentB.
        accentHex = a
        prefs.edit().putString("accent", a).putString("accentB", b).apply()
    }

    fun updateAutoplayNext(v: Boolean) { autoplayNext = v; prefs.edit().putBoolean("autoplayNext", v).apply() }
    fun updateShowRatings(v: Boolean) { showRatings = v; prefs.edit().putBoolean("showRatings", v).apply() }
    fun updateSkipProfilePicker(v: Boolean) { skipProfilePicker = v; prefs.edit().putBoolean("skipProfilePicker", v).apply() }

    fun saveSession(token: String) { session = token; prefs.edit().putString("session", token).apply() }
    fun clearSession() { session = null; prefs.edit().remove("session").apply() }

    // Per-profile data lives under keys suffixed by the profile id.
    private fun key(k: String) = "${k}_${profile.id}"

    private fun <T> load(k: String, f: (JSONObject) -> T): List<T> {
        // A missing key reads as "[]"; decoding follows array order, so saved order is kept.
        val a = JSONArray(prefs.getString(k, null) ?: "[]")
        return (0 until a.length()).map { f(a.getJSONObject(it)) }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     */
    private fun <T> save(k: String, l: List<T>, f: (T) -> JSONObject) = prefs.edit().putString(k, JSONArray(l.map(f)).toString()).apply()

    // put(k, null) drops the key, so a missing key reads back as null.
    private fun JSONObject.str(k: String): String? = if (has(k)) getString(k) else null
    private fun JSONObject.int(k: String): Int? = if (has(k)) getInt(k) else null

    private fun json(e: ProgressEntry) = JSONObject().put("type", e.type).put("tmdbId", e.tmdbId).put("title", e.title).put("poster", e.poster)
        .put("season", e.season).put("episode", e.episode).put("position", e.position).put("duration", e.duration).put("updatedAt", e.updatedAt)

    /**
     * season and episode go through int(), so nulls that json() dropped come back as null.
     */
    private fun entry(o: JSONObject) = ProgressEntry(o.getString("type"), o.getInt("tmdbId"), o.getString("title"), o.str("poster"),
        o.int("season"), o.int("episode"), o.getLong("position"), o.getLong("duration"), o.getLong("updatedAt"))
}

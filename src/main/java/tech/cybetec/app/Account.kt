package tech.cybetec.app

import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Client of the account backend: a passphrase is the whole credential. */
object Account {
    var baseUrl = "https://account-api.service.example"

    private val words = ("amber anchor apple arrow autumn badge bamboo beacon berry breeze bridge canyon " +
        "cedar cherry cliff clover comet coral cotton crystal dawn delta desert echo ember falcon fern " +
        "forest frost garden glacier harbor hazel island jasmine jungle lagoon lantern lemon maple meadow " +
        "meteor mint moss nectar ocean olive orbit pebble pepper pine planet prairie quartz raven river " +
        "saffron shadow silver spruce summit thunder tiger tulip velvet willow").split(" ")
    private val random = SecureRandom()

    // Six random words, e.g. "maple-orbit-fern-raven-cedar-dawn".
    fun newPassphrase(): String = List(6) { words[random.nextInt(words.size)] }.joinToString("-")

    suspend fun signUp(passphrase: String): String = post("signup", passphrase)

    suspend fun signIn(passphrase: String): String = post("signin", passphrase)

    // A 2xx answer's token becomes the session; any other answer throws the backend's "error".
    private suspend fun post(path: String, passphrase: String): String {
        val token = withContext(Dispatchers.IO) {
            val c = URL("$baseUrl/$path").openConnection() as HttpURLConnection
            try {
                c.requestMethod = "POST"
                c.doOutput = true
                c.setRequestProperty("Content-Type", "application/json")
                c.outputStream.use { it.write(JSONObject().put("passphrase", passphrase).toString().toByteArray()) }
                val ok = c.responseCode in 200..299
                val body = (if (ok) c.inputStream else c.errorStream)?.bufferedReader()?.use { it.readText() }
                val o = try { JSONObject(body ?: "") } catch (_: Exception) { JSONObject() }
                if (!ok) throw Exception(o.optString("error").ifEmpty { "Account server answered ${c.responseCode}" })
                o.getString("token")
            } finally {
                c.disconnect()
            }
        }
        Store.saveSession(token)
        return token
    }
}

// Stands in for the app's web API server (base https://api.example/, not reachable here): sign-in, the community prayer wall and the Quran/Salah tracker sync, kept in memory.
package com.lornetro.qibladirection.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import retrofit2.http.POST
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Answers the calls of web.network.RestApi (paths read from its @POST annotations) on loopback.
 * Run with main(port) and start the app with -Dqibla.web.url=http://127.0.0.1:<port>/.
 */
class ApiServer {
    private val gson = Gson()
    private val users = ArrayList<JsonObject>()                    // sign-in requests, each with its user_id
    private val prayers = ArrayList<JsonObject>()                  // most recently posted or moved first
    private val quranRecords = HashMap<String, MutableList<JsonObject>>()   // by user_id
    private val salatRecords = HashMap<String, MutableList<JsonObject>>()   // by user_id
    private var lastId = 0
    private var server: HttpServer? = null

    private val calls: Map<String, String> =
        Class.forName("com.lornetro.qibladirection.web.network.RestApi").methods
            .associate { it.getAnnotation(POST::class.java).value to it.name }

    /** Starts on the given port (0 = any free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val call = calls[exchange.requestURI.path.removePrefix("/")]
        val request = exchange.requestBody.reader().use { JsonParser.parseReader(it) }
        val answer = if (call == null || !request.isJsonObject) null
        else synchronized(this) { answer(call, request.asJsonObject) }
        val bytes = gson.toJson(answer ?: JsonObject()).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun answer(call: String, r: JsonObject): JsonObject? = when (call) {
        "signInUser" -> signIn(r)
        "postPrayer" -> state(users.find { it.text("user_id") == r.text("userId") }?.let { user ->
            prayers.add(0, JsonObject().apply {
                addProperty("prayerId", (++lastId).toString())
                addProperty("userId", user.text("user_id"))
                addProperty("userName", user.text("name"))
                addProperty("content", r.text("content"))
                addProperty("location", user.text("location"))
                addProperty("location_status", r.text("location_status"))
                addProperty("datePosted", r.text("device_date_time") ?: now())
                addProperty("status", "1")
                addProperty("prayedCounter", "0")
                addProperty("inappropriate_counter", "0")
            })
        } != null)
        "prayForUser" -> state(prayer(r.text("prayerId"))?.let { p ->
            // The app sends each counter's new value; one that is not a number leaves the counter as it is.
            r.text("prayedCounter")?.toIntOrNull()?.let { p.addProperty("prayedCounter", it.toString()) }
            r.text("inappropriateCounter")?.toIntOrNull()?.let { p.addProperty("inappropriate_counter", it.toString()) }
        } != null)
        "deletePray" -> state(ownPrayer(r)?.let { prayers.remove(it) } == true)
        "moveToTop" -> state(ownPrayer(r)?.let { p ->
            prayers.remove(p)
            r.text("device_date_time")?.let { p.addProperty("datePosted", it) }
            prayers.add(0, p)
        } != null)
        "getAllPrayers" -> JsonObject().apply {
            addProperty("state", true)
            val ordered = if (r.text("payersOrderBy") == "1")
                prayers.sortedByDescending { it.text("prayedCounter")?.toIntOrNull() ?: 0 } else prayers
            add("prayers", array(ordered))
        }
        "saveQruanTrackerData" -> JsonObject().apply { add("quranTrackerList", array(keepDay(quranRecords, r))) }
        "saveSalatData" -> state(keepDay(salatRecords, r).isNotEmpty())
        else -> null
    }

    /** Registers the account once (by login id and mode) and answers with the user and their data. */
    private fun signIn(r: JsonObject): JsonObject {
        val user = users.find { it.text("user_login_id") == r.text("user_login_id") && it.text("mode") == r.text("mode") }
            ?: r.deepCopy().also { it.addProperty("user_id", ++lastId); users.add(it) }
        val id = user.text("user_id")!!
        return JsonObject().apply {
            add("response", user)
            add("prayers", array(prayers.filter { it.text("userId") == id }))
            add("quranTrackerList", array(quranRecords[id].orEmpty()))
        }
    }

    /** Keeps a tracker record under its user_id; it replaces that user's record of the same day. */
    private fun keepDay(records: HashMap<String, MutableList<JsonObject>>, r: JsonObject): List<JsonObject> {
        val list = records.getOrPut(r.text("user_id") ?: "") { ArrayList() }
        if (r.has("date")) list.removeAll { old -> listOf("date", "month", "year").all { old.text(it) == r.text(it) } }
        list.add(r)
        return list
    }

    private fun prayer(id: String?) = prayers.find { it.text("prayerId") == id }

    private fun ownPrayer(r: JsonObject) = prayer(r.text("prayer_id"))?.takeIf { it.text("userId") == r.text("userId") }

    private fun state(ok: Boolean) = JsonObject().apply { addProperty("state", ok) }

    private fun array(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

    private fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun now() = SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()) + " UTC"

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = ApiServer().start(args.firstOrNull()?.toInt() ?: 8080)
            println("Web API stand-in on http://127.0.0.1:$port/ (start the app with -Dqibla.web.url=http://127.0.0.1:$port/)")
        }
    }
}

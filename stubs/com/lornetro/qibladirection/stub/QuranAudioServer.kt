// Stands in for the app's audio host (https://audio.example/quran/, not reachable here), from which each surah's recitation is downloaded.
package com.lornetro.qibladirection.stub

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Answers GET /quran/NNN.mp3 (NNN = 001 .. 114) on loopback with a few seconds of silent MP3.
 * Run with main(port) and start the app with -Dqibla.audio.url=http://127.0.0.1:<port>/.
 */
class QuranAudioServer(private val seconds: Int = 5) {
    private var server: HttpServer? = null

    /** One second of silence is 38 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) with all-zero side info. */
    private fun silentMp3(): ByteArray {
        val frame = ByteArray(417)
        byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC0.toByte()).copyInto(frame)
        return ByteArray(frame.size * 38 * seconds) { frame[it % frame.size] }
    }

    /** Starts on the given port (0 = any free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val audio = silentMp3()
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/quran/") { exchange ->
            val surah = Regex("/quran/(\\d{3})\\.mp3").matchEntire(exchange.requestURI.path)?.groupValues?.get(1)?.toInt()
            if (surah == null || surah !in 1..114) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "audio/mpeg")
                exchange.sendResponseHeaders(200, audio.size.toLong())
                exchange.responseBody.use { it.write(audio) }
            }
            exchange.close()
        }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = QuranAudioServer().start(args.firstOrNull()?.toInt() ?: 0)
            println("Quran audio stand-in on http://127.0.0.1:$port/quran/ (start the app with -Dqibla.audio.url=http://127.0.0.1:$port/)")
        }
    }
}

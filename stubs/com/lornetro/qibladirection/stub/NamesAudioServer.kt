// Stands in for the app's audio host (https://audio.example/names/, not reachable here), from which the 99 Names recitation is downloaded.
package com.lornetro.qibladirection.stub

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Answers GET /names/… on loopback with a silent placeholder recitation (8 kHz mono WAV) long enough
 * for the names' timestamps. Run with main(port) and start the app with
 * -Dqibla.audio.url=http://127.0.0.1:<port>/.
 */
class NamesAudioServer(private val seconds: Int = 330) {
    private var server: HttpServer? = null

    /** Starts on the given port (0 = any free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val audio = silentWav(seconds)
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/names/") { exchange ->
            exchange.responseHeaders.add("Content-Type", "audio/wav")
            exchange.sendResponseHeaders(200, audio.size.toLong())
            exchange.responseBody.use { it.write(audio) }
        }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    private fun silentWav(seconds: Int): ByteArray {
        val rate = 8000
        val data = rate * seconds
        val out = ByteArrayOutputStream()
        fun int(v: Int, bytes: Int) = repeat(bytes) { out.write((v shr (8 * it)) and 0xFF) }
        out.write("RIFF".toByteArray()); int(36 + data, 4); out.write("WAVEfmt ".toByteArray())
        int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate, 4); int(1, 2); int(8, 2)
        out.write("data".toByteArray()); int(data, 4)
        out.write(ByteArray(data) { 0x80.toByte() })
        return out.toByteArray()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = NamesAudioServer().start(args.firstOrNull()?.toInt() ?: 0)
            println("Audio host stand-in on http://127.0.0.1:$port/ (start the app with -Dqibla.audio.url=http://127.0.0.1:$port/)")
        }
    }
}

// Stands in for the app's audio host (https://audio.example/, not reachable here): the surah recitations
// (quran/NNN.mp3), the dua pack (duas/duas.zip) and the 99 Names recitation (names/...), all silent placeholders.
package com.lornetro.qibladirection.stub

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Answers on loopback; run with main(port) and start the app with -Dqibla.audio.url=http://127.0.0.1:<port>/.
 */
class AudioServer(private val duaCount: Int = 76, private val namesSeconds: Int = 330) {
    private var server: HttpServer? = null

    /** [seconds] of silence: 38 MPEG-1 Layer III frames a second (128 kbit/s, 44.1 kHz, mono), all-zero side info. */
    private fun silentMp3(seconds: Int): ByteArray {
        val frame = ByteArray(417)
        byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC0.toByte()).copyInto(frame)
        return ByteArray(frame.size * 38 * seconds) { frame[it % frame.size] }
    }

    /** [seconds] of silence as 8 kHz mono 8-bit WAV. */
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

    /** The dua pack: one short silent MP3 per dua, named as the duas' audio_name (dua_1 .. dua_N). */
    fun duaPack(): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            val mp3 = silentMp3(1)
            for (i in 1..duaCount) {
                zip.putNextEntry(ZipEntry("dua_$i.mp3"))
                zip.write(mp3)
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    /** Starts on the given port (0 = any free one) and returns the port. */
    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        fun serve(path: String, type: String, body: (String) -> ByteArray?) = http.createContext(path) { exchange ->
            val bytes = body(exchange.requestURI.path)
            if (bytes == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", type)
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            exchange.close()
        }
        serve("/quran/", "audio/mpeg") { path ->
            val surah = Regex("/quran/(\\d{3})\\.mp3").matchEntire(path)?.groupValues?.get(1)?.toInt()
            if (surah != null && surah in 1..114) silentMp3(5) else null
        }
        serve("/duas/duas.zip", "application/zip") { duaPack() }
        serve("/names/", "audio/wav") { silentWav(namesSeconds) }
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
            val port = AudioServer().start(args.firstOrNull()?.toInt() ?: 0)
            println("Audio host stand-in on http://127.0.0.1:$port/ (start the app with -Dqibla.audio.url=http://127.0.0.1:$port/)")
        }
    }
}

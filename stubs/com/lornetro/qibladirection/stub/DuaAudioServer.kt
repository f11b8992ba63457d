// Stands in for the host of the dua audio pack (https://audio.example/duas/duas.zip, not reachable here):
// serves a zip of short silent MP3s named after the duas' audio_name (dua_1 .. dua_N).
package com.lornetro.qibladirection.stub

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Run with main(port [, count]) and start the app with -Dqibla.audio.url=http://127.0.0.1:<port>/. */
class DuaAudioServer(private val count: Int = 74) {
    private var server: HttpServer? = null

    /** One second of silence: 38 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono), all-zero side info. */
    private fun silentMp3(): ByteArray {
        val frame = ByteArray(417)
        byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC0.toByte()).copyInto(frame)
        return ByteArray(frame.size * 38) { frame[it % frame.size] }
    }

    fun pack(): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            val mp3 = silentMp3()
            for (i in 1..count) {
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
        http.createContext("/duas/duas.zip") { exchange ->
            val body = pack()
            exchange.responseHeaders.add("Content-Type", "application/zip")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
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
            val port = DuaAudioServer(args.getOrNull(1)?.toInt() ?: 74).start(args.getOrNull(0)?.toInt() ?: 8081)
            println("dua audio on http://127.0.0.1:$port/duas/duas.zip")
        }
    }
}

/*
 * Loads an image through each of the four registered handlers and checks the answer the Dart side
 * would get. load() calls the registry and, because the work finishes off the main thread, polls
 * with waitFor until the Answer is filled. assertImage expects a map with width, height and PNG
 * data bytes, and checks one pixel from each half.
 */
package x5

import android.graphics.Color
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.Answer
import support.App
import support.decode
import support.png
import support.waitFor
import u5.HandlerRegistry
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class ImageHandlersTest {
    private val app = App()

    private fun load(handler: String, source: String): Answer {
        val answer = Answer()
        HandlerRegistry.getInstance().loadForDart(handler, source, answer)
        waitFor { answer.answered }
        return answer
    }

    /** Checks the size, and the colours of the left and right halves. */
    private fun assertImage(answer: Answer, width: Int, height: Int, left: Int, right: Int) {
        val map = answer.value as Map<*, *>
        assertEquals(width to height, map["width"] to map["height"])
        val bitmap = decode(map["data"] as ByteArray)
        assertEquals(width to height, bitmap.width to bitmap.height)
        assertEquals(left, bitmap.getPixel(0, 0))
        assertEquals(right, bitmap.getPixel(width - 1, height - 1))
    }

    private fun <T> withServer(body: ByteArray, block: (String) -> T): T {
        // Port 0 lets the system pick a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Only /image.png is served; the JDK server answers 404 for any other path.
        server.createContext("/image.png") { exchange ->
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            return block("http://127.0.0.1:${server.address.port}")
        } finally {
            // stop(0) in finally shuts the server even when the block throws.
            server.stop(0)
        }
    }

    @Test
    fun networkImageComesBackFromAServer() {
        val answer = withServer(png(10, 6, Color.GREEN, Color.MAGENTA)) { load("network", "$it/image.png") }
        assertImage(answer, 10, 6, Color.GREEN, Color.MAGENTA)
    }

    @Test
    fun nativeAssetComesBackFromTheAppsAssets() {
        assertImage(load("nativeAsset", "native.png"), 8, 4, Color.RED, Color.BLUE)
    }

    @Test
    fun flutterAssetComesBackFromFlutterAssets() {
        assertImage(load("asset", "images/flutter.png"), 6, 6, Color.GREEN, Color.YELLOW)
    }

    @Test
    fun fileComesBackFromDisk() {
        val file = File.createTempFile("image", ".png").apply { writeBytes(png(4, 4, Color.BLACK, Color.WHITE)) }
        assertImage(load("file", file.absolutePath), 4, 4, Color.BLACK, Color.WHITE)
    }

    @Test
    fun missingSourcesReportFailure() {
        // Each handler is given a path that exists only for another handler. nativeAsset and asset
        // therefore read separate stores, and neither falls back to the other.
        for ((handler, source) in listOf("file" to "/no/such/image.png", "nativeAsset" to "images/flutter.png", "asset" to "native.png")) {
            val answer = load(handler, source)
            assertEquals("load_failed", answer.error)
            assertNull(answer.value)
        }
        // /missing.png has no context, so the 404 response must also give load_failed.
        assertEquals("load_failed", withServer(ByteArray(0)) { load("network", "$it/missing.png") }.error)
    }
}

/*
 * Drives the sticker editor end to end under Robolectric, with the test acting as the Dart side of
 * the channels. It builds a two-colour PNG and opens the sticker platform view on it. It then
 * sends two editor calls through a local helper that runs the main looper after each one, so
 * replies arrive before the helper returns. Calls from the host to Dart are only printed, and the
 * exported image is written to disk.
 */
package example

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import com.renmevo.youyuanspace.MainActivity
import messaging.MethodResult
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import template.ChannelBridge

/**
 * The start: Robolectric plays the Android host and this class the Dart side. It launches
 * MainActivity, opens the sticker platform view on a two-colour image, adds a text sticker, asks
 * for the target image with the date watermark and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.flutterEngine!!
        val messenger = engine.dartExecutor.binaryMessenger
        // Every call the host sends towards Dart lands here and is printed through describe, so
        // image bytes show as a size rather than raw data.
        messenger.dartSide = { _, method, args, _ -> println("Dart side received $method ${describe(args)}") }

        val image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        Canvas(image).apply {
            drawColor(Color.rgb(30, 90, 200))
            drawRect(0f, 0f, 150f, 200f, Paint().apply { color = Color.rgb(250, 200, 40) })
        }
        val png = ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        engine.platformViewsController.createForDart(
            "plugins.flutter.io/sticker_view",
            mapOf("templateWidth" to 300, "templateHeight" to 200, "yyImage" to mapOf("width" to 300, "height" to 200, "data" to png))
        )
        // Runs the work queued on the main looper, so the platform view exists before the first
        // channel call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Returns the success value, or null if no reply came during the looper run; error and
        // notImplemented replies throw through Kotlin's error.
        fun call(method: String, args: Any?): Any? {
            var answer: Any? = null
            messenger.callFromDart(ChannelBridge.CHANNEL, method, args, object : MethodResult {
                override fun success(value: Any?) { answer = value }
                override fun error(code: String, message: String?, details: Any?) = error("$code $message")
                override fun notImplemented() = error("$method not implemented")
            })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            return answer
        }
        call("native_ps_add_text_sticker", mapOf("text" to "Hello stickers"))
        val target = call("native_ps_get_target_image", mapOf("watermarkType" to 1)) as Map<*, *>
        // The path is relative to the working directory, and writeBytes throws if the target
        // directory does not exist.
        val file = File("target/start.png")
        file.writeBytes(target["data"] as ByteArray)
        println("Wrote ${target["width"]}x${target["height"]} image to ${file.absolutePath}")
    }

    /**
     * Nested maps and lists are described recursively.
     */
    private fun describe(value: Any?): String = when (value) {
        is ByteArray -> "<${value.size} bytes>"
        is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}=${describe(it.value)}" }
        is List<*> -> value.joinToString(", ", "[", "]") { describe(it) }
        else -> value.toString()
    }
}

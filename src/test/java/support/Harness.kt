package support

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import app.sticker.StickerEditorView
import com.renmevo.youyuanspace.MainActivity
import messaging.MethodResult
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import platform.EmbeddedView
import template.ChannelBridge
import java.io.ByteArrayOutputStream
import java.time.Duration

/** Runs the main looper's tasks due within [ms] milliseconds. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Idles the main looper until [done] holds, for work that finishes on another thread. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        idle()
    }
}

/** A PNG whose left half is [left] and right half [right]. */
fun png(width: Int, height: Int, left: Int = Color.RED, right: Int = Color.BLUE): ByteArray {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawColor(right)
        drawRect(0f, 0f, width / 2f, height.toFloat(), Paint().apply { color = left })
    }
    return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
}

fun decode(bytes: ByteArray): Bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

/** A touch event with one pointer per point, at the same raw and local coordinates. */
fun motion(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
    val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
    val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f } }
    val now = SystemClock.uptimeMillis()
    return MotionEvent.obtain(now, now, action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
}

fun View.touch(action: Int, vararg points: Pair<Float, Float>) = dispatchTouchEvent(motion(action, *points))

/** The view drawn into a bitmap of its own size. */
fun View.snapshot(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

fun Bitmap.count(color: Int) = (0 until width).sumOf { x -> (0 until height).count { y -> getPixel(x, y) == color } }

class Answer : MethodResult {
    var value: Any? = null
    var error: String? = null
    var answered = false

    override fun success(value: Any?) {
        this.value = value
        answered = true
    }

    override fun error(code: String, message: String?, details: Any?) {
        error = code
        answered = true
    }

    override fun notImplemented() = error("notImplemented", null, null)
}

/** The app launched as the host does, with a Dart side that records what it receives. */
class App {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val engine = activity.flutterEngine!!
    val received = mutableListOf<Pair<String, Any?>>()

    init {
        engine.dartExecutor.binaryMessenger.dartSide = { _, method, args, _ -> received.add(method to args) }
    }

    /** The Dart side's method call on the editor's channel. */
    fun call(method: String, args: Any? = null): Answer {
        val answer = Answer()
        engine.dartExecutor.binaryMessenger.callFromDart(ChannelBridge.CHANNEL, method, args, answer)
        idle()
        return answer
    }

    fun methods() = received.map { it.first }

    /** The last arguments the Dart side received for [method]. */
    @Suppress("UNCHECKED_CAST")
    fun last(method: String) = received.last { it.first == method }.second as Map<String, Any?>

    fun openView(args: Map<String, Any?>?, viewType: String = "plugins.flutter.io/sticker_view"): EmbeddedView {
        val view = engine.platformViewsController.createForDart(viewType, args)
        idle(50)
        return view
    }

    /** An editor on a [width] x [height] template showing a two-colour image that fills it. */
    fun openEditor(width: Int = 300, height: Int = 200): StickerEditorView = openView(
        mapOf("templateWidth" to width, "templateHeight" to height,
            "yyImage" to mapOf("width" to width, "height" to height, "data" to png(width, height)))
    ).view as StickerEditorView
}

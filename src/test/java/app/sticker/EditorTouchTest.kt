/*
 * Drives a fresh sticker editor with synthetic touch events and checks both the stickers' state
 * and the messages the recording Dart side receives. Each test feeds down, move and up events
 * through support.touch and runs delayed main-looper work with idle. It then reads the latest
 * status or current-sticker message. A tap's selection is only reported after that delay, so tap
 * tests idle 300 ms before checking.
 */
package app.sticker

import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_POINTER_DOWN
import android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT
import android.view.MotionEvent.ACTION_UP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.App
import support.idle
import support.touch

@RunWith(RobolectricTestRunner::class)
class EditorTouchTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own launched app and its
     * own 300 x 200 editor.
     */
    private val app = App()
    private val editor = app.openEditor()
    private val main = editor.stickers[0]

    private fun status() = app.last("flutter_ps_status_changed")["status"]

    private fun tap(x: Float, y: Float) {
        editor.touch(ACTION_DOWN, x to y)
        editor.touch(ACTION_UP, x to y)
    }

    /** The centre of [sticker] in the editor's coordinates. */
    private fun centre(sticker: StickerView) = editor.getStickerCenter(sticker).let { it.x to it.y }

    @Test
    fun tapSelectsAfterTheDoubleTapWaitAndATapElsewhereClears() {
        tap(40f, 200f)
        // Status is still 0 right after the up event; the selection only shows once the looper has
        // run the delayed work below.
        assertEquals(0, status())
        idle(300)
        assertEquals(main.params.viewId, app.last("flutter_ps_current_sticker_changed")["viewId"])
        assertEquals(1, status())
        Thread.sleep(300) // taps closer than 250 ms of wall-clock time are a double tap
        tap(40f, 20f)
        idle(300)
        assertEquals(0, status())
    }

    @Test
    fun doubleTapOnATextStickerAsksForTheTextField() {
        app.call("native_ps_add_text_sticker", mapOf("text" to "Hi"))
        app.call("native_ps_change_status", mapOf("status" to 0))
        val (x, y) = centre(editor.stickers[1])
        tap(x, y)
        // Clearing here leaves only what the second tap sends, the tap that completes the double
        // tap.
        app.received.clear()
        tap(x, y)
        idle(300)
        // The order is checked too: the text sticker becomes current, the text field is requested,
        // and only then does the status change.
        assertEquals(listOf("flutter_ps_current_sticker_changed", "flutter_ps_popup_text_field", "flutter_ps_status_changed"), app.methods())
        assertEquals(editor.stickers[1].params.viewId, app.last("flutter_ps_current_sticker_changed")["viewId"])
    }

    @Test
    fun dragMovesTheStickerAndStoresItsRatiosOnRelease() {
        app.call("native_ps_add_text_sticker", mapOf("text" to "Hi"))
        val text = editor.stickers[1]
        // The selected sticker moves wherever the drag starts; its own centre lies under the indicator.
        editor.touch(ACTION_DOWN, 40f to 200f)
        editor.touch(ACTION_MOVE, 72f to 200f)
        editor.touch(ACTION_MOVE, 104f to 221.3f)
        // dropLast(1).last() is the second-to-last message, so the dismissal must come just before
        // whatever the last move sent.
        assertEquals("flutter_ps_dismiss_text_field", app.received.dropLast(1).last().first)
        editor.touch(ACTION_UP, 104f to 221.3f)
        // The expected 0.7 and 0.6 equal 0.5 plus 64/320 and 21.3/213. That is the 64 by 21.3 move
        // divided by the same 320 and 213 that twoFingersScaleAndRotate uses.
        assertEquals(0.7, text.params.transformInfo.centerXRatio, 0.01)
        assertEquals(0.7, (app.last("flutter_ps_current_sticker_changed")["transformInfo"] as Map<*, *>)["centerXRatio"] as Double, 0.01)
        assertEquals(0.6, text.params.transformInfo.centerYRatio, 0.01)
        assertEquals(text.params.viewId, app.last("flutter_ps_current_sticker_changed")["viewId"])
        // The main sticker stays centred, so only the selected text sticker followed the drag.
        assertEquals(0.5, main.params.transformInfo.centerXRatio, 1e-9)
    }

    @Test
    fun twoFingersScaleAndRotate() {
        val secondDown = ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT)
        editor.touch(ACTION_DOWN, 110f to 230f)
        editor.touch(secondDown, 110f to 230f, 210f to 230f)
        // The fingers start 100 px apart on a horizontal line and end 200 px apart on a vertical
        // one. Scale therefore doubles to twice 320/300 and 213/200, and rotation turns 90
        // degrees.
        editor.touch(ACTION_MOVE, 160f to 130f, 160f to 330f)
        assertEquals(2 * 320f / 300, main.scaleX, 1e-3f)
        assertEquals(2 * 213f / 200, main.scaleY, 1e-3f)
        assertEquals(90f, main.rotation, 1e-3f)
    }

    @Test
    fun aLaterDragOffEveryStickerMovesNoneThatTwoFingersTouchedBefore() {
        editor.touch(ACTION_DOWN, 110f to 230f)
        editor.touch(ACTION_POINTER_DOWN or (1 shl ACTION_POINTER_INDEX_SHIFT), 110f to 230f, 210f to 230f)
        // Only one pointer lifts here, ending the two-finger gesture before the separate drag
        // below starts.
        editor.touch(ACTION_UP, 110f to 230f)
        val x = main.translationX
        editor.touch(ACTION_DOWN, 40f to 20f)
        editor.touch(ACTION_MOVE, 100f to 20f)
        assertEquals(0, status())
        assertEquals(x, main.translationX)
    }

    @Test
    fun aLockedStickerIsSkippedByTouch() {
        app.call("native_ps_add_text_sticker", mapOf("text" to "Hi"))
        app.call("native_ps_change_status", mapOf("status" to 0))
        val text = editor.stickers[1]
        app.call("native_ps_lock_sticker", mapOf("viewId" to text.params.viewId, "isLocked" to true))
        val (x, y) = centre(text)
        // findStickerAt passes over the locked text sticker and reports the main sticker beneath
        // the same point.
        assertEquals(main, editor.findStickerAt(support.motion(ACTION_DOWN, x to y)))
        app.call("native_ps_lock_sticker", mapOf("viewId" to main.params.viewId, "isLocked" to true))
        tap(x, y)
        idle(300)
        // With both stickers locked the tap selects nothing, so the last message is a status
        // change back to 0.
        assertTrue(app.methods().last() == "flutter_ps_status_changed" && status() == 0)
    }
}

/*
 * Exercises the selection indicator's corner buttons, edge dots and popup menu. Each test checks
 * the sticker list, the sticker's scale, rotation and params, and the messages sent to the Dart
 * side. press() touches the editor at a button's centre converted into editor coordinates, so the
 * hit goes through the editor's own touch routing. drag() dispatches straight to a handle, with
 * points offset from the sticker's centre. A sticker is selected either by adding a text sticker
 * or through select() over the channel.
 */
package app.sticker

import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import app.font.ImageStickerParams
import app.font.TextStickerParams
import app.util.HitTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.App
import support.idle
import support.touch

@RunWith(RobolectricTestRunner::class)
class IndicatorTest {
    private val app = App()
    private val editor = app.openEditor()
    private val main = editor.stickers[0]
    private val indicator = editor.indicatorView
    private val menu = editor.indicatorMenuView

    private fun select(sticker: StickerView) = app.call("native_ps_selected_sticker", mapOf("viewId" to sticker.params.viewId))

    private fun addText(): StickerView {
        app.call("native_ps_add_text_sticker", mapOf("text" to "Hello"))
        return editor.stickers.last()
    }

    private fun status() = app.last("flutter_ps_status_changed")["status"]

    /**
     * Samples one pixel of the top-right button's bitmap; a drawable that is not a BitmapDrawable
     * fails the cast.
     */
    private fun iconColour() = (indicator.topRightButton.drawable as BitmapDrawable).bitmap.getPixel(20, 20)

    /** Touches the editor at the centre of [button], down then up, as a finger does. */
    private fun press(button: View) {
        val point = HitTest.convertPoint(Point(button.width / 2, button.height / 2), button, editor).let { it.x.toFloat() to it.y.toFloat() }
        editor.touch(ACTION_DOWN, point)
        editor.touch(ACTION_UP, point)
        // Runs work the press posted to the main looper before the test checks results.
        idle()
    }

    /** Drags [handle] from [from] to [to], points relative to the selected sticker's centre. */
    private fun drag(handle: View, sticker: StickerView, from: Pair<Float, Float>, to: Pair<Float, Float>) {
        val c = editor.getStickerCenter(sticker)
        handle.touch(ACTION_DOWN, c.x + from.first to c.y + from.second)
        handle.touch(ACTION_MOVE, c.x + to.first to c.y + to.second)
        handle.touch(ACTION_UP, c.x + to.first to c.y + to.second)
    }

    @Test
    fun deleteRemovesTheSelectedSticker() {
        addText()
        // The freshly added text sticker is the selected one, so the delete button removes it and
        // leaves only main.
        press(indicator.topLeftButton)
        assertEquals(listOf(main), editor.stickers)
        assertEquals(0, status())
        assertEquals(View.INVISIBLE, indicator.visibility)
        assertTrue("flutter_ps_dismiss_text_field" in app.methods())
    }

    @Test
    fun topRightStepsEmitToTextEditToNormalWithItsIcon() {
        addText()
        assertEquals(Color.rgb(251, 140, 0), iconColour())
        press(indicator.topRightButton)
        // The first press moves status to 2 and changes the icon colour. A second press returns
        // status to 0 and hides the indicator.
        assertEquals(2, status())
        assertEquals(Color.rgb(67, 160, 71), iconColour())
        press(indicator.topRightButton)
        assertEquals(0, status())
        assertEquals(View.INVISIBLE, indicator.visibility)
    }

    @Test
    fun menuMirrorsImagesOnlyMovesToTopAndCopies() {
        val text = addText()
        press(indicator.bottomLeftButton)
        // The mirror entry is hidden while a text sticker is selected.
        assertEquals(View.VISIBLE to View.GONE, menu.visibility to menu.mirrorButton.visibility)
        menu.copyButton.performClick()
        val copy = editor.stickers.last()
        assertEquals(3, editor.stickers.size)
        assertNotEquals(text.params.viewId, copy.params.viewId)
        assertEquals("Hello", (copy.params as TextStickerParams).text)
        // The copy sits 20 px away horizontally, in either direction because of abs, at the same
        // height.
        assertEquals(20f, kotlin.math.abs(copy.translationX - text.translationX), 1e-3f)
        assertEquals(text.translationY, copy.translationY, 1e-3f)

        select(main)
        // performClick here bypasses the editor's touch routing, which press() goes through.
        indicator.bottomLeftButton.performClick()
        assertEquals(View.VISIBLE, menu.mirrorButton.visibility)
        menu.mirrorButton.performClick()
        assertTrue((main.params as ImageStickerParams).mirrored)
        assertEquals(View.INVISIBLE, menu.visibility)
        menu.makeTopButton.performClick()
        assertSame(main, editor.stickers.last())
        // Moving to the top is checked in two places: the sticker list and the child order of
        // imageContentView.
        assertSame(main, editor.imageContentView.getChildAt(2))
    }

    @Test
    fun bottomRightHandleScalesAndRotates() {
        select(main)
        val (sx, sy) = main.scaleX to main.scaleY
        // Relative to the centre, the handle moves from (0, 50) to (-100, 0). Its distance grows
        // from 50 to 100, which doubles both scales. Its direction turns from straight down to
        // straight left, 90 degrees clockwise on screen, and the rotation and params must match
        // that.
        drag(indicator.bottomRightButton, main, 0f to 50f, -100f to 0f)
        assertEquals(2 * sx to 2 * sy, main.scaleX to main.scaleY)
        assertEquals(90f, main.rotation, 1e-3f)
        assertEquals(90.0, main.params.transformInfo.rotation, 1e-3)
        assertEquals(2.0, main.params.transformInfo.widthRatio, 1e-3)
    }

    @Test
    fun edgeDotsResizeWidthOrHeight() {
        select(main)
        val (sx, sy) = main.scaleX to main.scaleY
        // The right dot moves from 50 to 100 px right of centre, doubling only the width. The top
        // dot then goes from 50 to 150 px above centre, tripling only the height.
        drag(indicator.rightDotButton, main, 50f to 0f, 100f to 0f)
        assertEquals(2 * sx to sy, main.scaleX to main.scaleY)
        drag(indicator.topDotButton, main, 0f to -50f, 0f to -150f)
        assertEquals(2 * sx to 3 * sy, main.scaleX to main.scaleY)
        assertEquals(2.0, main.params.transformInfo.widthRatio, 1e-6)
        assertEquals(3.0, main.params.transformInfo.heightRatio, 1e-6)
    }
}

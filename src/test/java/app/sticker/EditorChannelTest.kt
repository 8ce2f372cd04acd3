/*
 * Exercises the editor's channel methods through App.call, the way Dart would, on an editor opened
 * by App.openEditor. Results come from three places: the return value of each call, the editor's
 * views and params, and the calls the host sent back. status and current read the latest status
 * and current-sticker notifications.
 */
package app.sticker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import app.font.CustomSize
import app.font.ImageStickerParams
import app.font.TextStickerParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.App
import support.count
import support.decode
import support.png
import support.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorChannelTest {
    private val app = App()
    private val editor = app.openEditor()
    private val main = editor.stickers[0]

    private fun addText(text: String = "Hi"): StickerView {
        app.call("native_ps_add_text_sticker", mapOf("text" to text))
        return editor.stickers.last()
    }

    private fun status() = app.last("flutter_ps_status_changed")["status"]

    private fun current() = app.last("flutter_ps_current_sticker_changed")["viewId"]

    @Test
    fun moveLayerReordersTheStickers() {
        val text = addText()
        // Moving index 1 to 0 puts the text first in the returned layers, in the content view's
        // children and in the layer-changed notification.
        val moved = app.call("native_ps_move_layer", mapOf("fromIndex" to 1, "toIndex" to 0)).value as List<*>
        assertEquals(listOf(text.params.viewId, main.params.viewId), moved.map { (it as Map<*, *>)["viewId"] })
        assertSame(text, editor.imageContentView.getChildAt(0))
        assertEquals(moved, (app.last("flutter_ps_layer_changed")["layers"]))
    }

    @Test
    fun targetImageHasTheTargetSizeShowsTheStickersAndTheWatermark() {
        addText("WWWW")
        // Watermark types 0 to 3 all return 300 x 200 images that keep both template halves and
        // some white text.
        val images = (0..3).map {
            val map = app.call("native_ps_get_target_image", mapOf("watermarkType" to it)).value as Map<*, *>
            assertEquals(300 to 200, map["width"] to map["height"])
            decode(map["data"] as ByteArray)
        }
        for (image in images) {
            assertEquals(300 to 200, image.width to image.height)
            assertEquals(Color.RED, image.getPixel(60, 20))
            assertEquals(Color.BLUE, image.getPixel(240, 20))
            assertTrue(image.count(Color.WHITE) > 0)
        }
        // The bottom-left 120 x 50 region, starting at y 150, is where the watermark types differ.
        val corner = { i: Int -> android.graphics.Bitmap.createBitmap(images[i], 0, 150, 120, 50) }
        // Type 0 puts this exact colour at (34, 168); types 1 and 2 add white to the region and
        // differ from each other, while type 3 adds none.
        assertEquals(Color.rgb(229, 57, 53), images[0].getPixel(34, 168))
        assertTrue(corner(1).count(Color.WHITE) > 0)
        assertTrue(corner(2).count(Color.WHITE) > 0)
        assertEquals(0, corner(3).count(Color.WHITE))
        assertTrue(!corner(1).sameAs(corner(2)))
    }

    @Test
    fun addTextStickerSelectsItAndAsksForTheTextField() {
        // With no arguments the sticker gets the default text and type 1, becomes current, sets
        // status 1 and is followed by a request for the text field.
        app.call("native_ps_add_text_sticker")
        val sticker = editor.stickers.last() as TextStickerView
        assertEquals("双击可编辑", (sticker.params as TextStickerParams).text)
        assertEquals(1, sticker.params.type)
        assertEquals(sticker.params.viewId, current())
        assertEquals(1, status())
        assertEquals("flutter_ps_popup_text_field", app.methods().last())
        // widthRatio is the view width over the content view width, and the new sticker starts
        // unscaled.
        assertEquals(sticker.customWidth.toDouble() / editor.imageContentView.width, sticker.params.transformInfo.widthRatio, 1e-9)
        assertEquals(1f, sticker.scaleX, 1e-4f)
        app.call("native_ps_add_text_sticker", mapOf("textColor" to "#ffffffff"))
        // Arguments without a text key still get the default text.
        assertEquals("双击可编辑", (editor.stickers.last().params as TextStickerParams).text)
    }

    @Test
    fun addImageStickerFromBytesOrUrl() {
        app.call("native_ps_add_image_sticker", mapOf("yyImage" to mapOf("width" to 100, "height" to 50, "data" to png(100, 50))))
        val fromBytes = editor.stickers.last().params as ImageStickerParams
        // From bytes, the 100 x 50 image gets ratios 1.0 and 0.75; the same image loaded by path
        // gets half of each.
        assertEquals(1.0 to 0.75, fromBytes.transformInfo.widthRatio to fromBytes.transformInfo.heightRatio)
        assertTrue(fromBytes.image != null)

        val file = File.createTempFile("sticker", ".png").apply { writeBytes(png(100, 50)) }
        app.call("native_ps_add_image_sticker", mapOf("url" to file.absolutePath))
        // Loading by path finishes asynchronously, so the test waits for the third sticker.
        waitFor { editor.stickers.size == 3 }
        val fromUrl = editor.stickers.last().params as ImageStickerParams
        assertEquals(0.5 to 0.375, fromUrl.transformInfo.widthRatio to fromUrl.transformInfo.heightRatio)
        assertEquals(100, decode(fromUrl.image!!).width)
    }

    @Test
    fun updateCurrentStickerMergesImageParamsAndResizesText() {
        app.call("native_ps_selected_main_sticker")
        // isMirrored maps onto the mirrored field, and the update also sets tag to 1 on the main
        // sticker.
        app.call("native_ps_update_current_sticker", mapOf("brightness" to 0.5, "isMirrored" to true))
        val params = main.params as ImageStickerParams
        assertEquals(0.5 to true, params.brightness to params.mirrored)
        assertEquals(1 to main.params.viewId, params.tag to current())

        val text = addText("Hi")
        val width = text.customWidth
        app.call("native_ps_update_current_sticker", mapOf("text" to "Hi there, a longer text"))
        // Longer text makes the view measure itself again; the bound width equals customWidth only
        // while scaleX stays 1.
        assertTrue(text.customWidth > width * 3)
        assertEquals(text.customWidth.toDouble() / editor.imageContentView.width, text.params.transformInfo.widthRatio, 1e-9)
        assertEquals(text.customWidth.toFloat(), text.unrotatedBound.width(), 1e-3f)
    }

    @Test
    fun selectEditLockAndChangeStatus() {
        val text = addText()
        // Selecting sets status 1 and editing sets status 2; status 0 hides the indicator view.
        app.call("native_ps_selected_sticker", mapOf("viewId" to main.params.viewId))
        assertEquals(main.params.viewId to 1, current() to status())
        app.call("native_ps_edit_sticker", mapOf("viewId" to text.params.viewId))
        assertEquals(text.params.viewId to 2, current() to status())
        app.call("native_ps_change_status", mapOf("status" to 0))
        assertEquals(0, status())
        assertEquals(View.INVISIBLE, editor.indicatorView.visibility)

        app.call("native_ps_lock_sticker", mapOf("viewId" to text.params.viewId, "isLocked" to true))
        assertTrue(text.params.isLocked)
        assertEquals(true, ((app.last("flutter_ps_layer_changed")["layers"] as List<*>)[1] as Map<*, *>)["isLocked"])
        // Leaving out isLocked unlocks the sticker.
        app.call("native_ps_lock_sticker", mapOf("viewId" to text.params.viewId))
        assertTrue(!text.params.isLocked)
        // A sticker that is gone can no longer be selected or edited.
        editor.removeSticker(main)
        // Once main is removed, none of these calls moves the status away from 0.
        for (call in listOf("native_ps_selected_sticker", "native_ps_edit_sticker", "native_ps_selected_main_sticker")) {
            app.call(call, mapOf("viewId" to main.params.viewId))
        }
        assertEquals(0, status())
    }

    @Test
    fun backgroundAndFrame() {
        app.call("native_ps_change_background", mapOf("color" to "#ff00ff00"))
        assertEquals(Color.GREEN, (editor.imageContentView.background as ColorDrawable).color)

        app.call("native_ps_resize_frame", mapOf("leftRatio" to 0.1, "topRatio" to 0.1, "widthRatio" to 0.5, "heightRatio" to null))
        // A null heightRatio leaves the target size at 300 x 200.
        assertEquals(CustomSize(300, 200), editor.targetSize)
        val scale = main.scaleX
        app.call("native_ps_resize_frame", mapOf("leftRatio" to 0.1, "topRatio" to 0.1, "widthRatio" to 0.5, "heightRatio" to 0.5))
        // With both ratios at 0.5 the target becomes 2048 x 1356, main's scale doubles and the
        // content view is 320 wide.
        assertEquals(CustomSize(2048, 1356), editor.targetSize)
        assertEquals(scale * 2, main.scaleX, 1e-3f)
        assertEquals(320, editor.imageContentView.layoutParams.width)
    }

    @Test
    fun the51stLayerIsRefusedWithAToast() {
        // The main sticker plus 49 text stickers reach 50 without a toast.
        repeat(49) { addText() }
        assertEquals(50, editor.stickers.size)
        assertNotEquals("flutter_global_show_toast", app.methods().last())
        // The next add is refused: the count stays at 50 and a toast request is sent.
        addText()
        assertEquals(50, editor.stickers.size)
        assertTrue("flutter_global_show_toast" in app.methods())
    }
}

/*
 * Checks how the editor's creation arguments turn into stickers. A lone image becomes one
 * full-size main sticker, a template yields one sticker per model, and no image yields an empty
 * but attached editor. photo is a 200 x 100 PNG, red on the left and blue on the right, so corner
 * pixels show whether the image was flipped or cropped.
 */
package template

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import app.font.ImageStickerParams
import app.sticker.StickerEditorView
import app.sticker.StickerImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.App
import support.png
import support.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TemplatePlatformViewTest {
    private val app = App()
    private val photo = mapOf("width" to 200, "height" to 100, "data" to png(200, 100, Color.RED, Color.BLUE))

    private fun editor(args: Map<String, Any?>) = app.openView(args).view as StickerEditorView

    /**
     * Reads the bitmap the sticker actually shows; a drawable other than BitmapDrawable fails the
     * cast.
     */
    private fun StickerImageView.shownPixel(x: Int, y: Int) = (imageView.drawable as BitmapDrawable).bitmap.getPixel(x, y)

    @Test
    fun imageWithoutTemplateFillsTheEditorAsTheMainSticker() {
        val editor = editor(mapOf("templateWidth" to 200, "templateHeight" to 100, "yyImage" to photo))
        val sticker = editor.stickers.single() as StickerImageView
        val params = sticker.params as ImageStickerParams
        assertEquals(1 to 0, params.tag to params.type)
        assertEquals(1.0 to 1.0, params.transformInfo.widthRatio to params.transformInfo.heightRatio)
        // The unrotated bound matches the content width to within a pixel.
        assertEquals(editor.imageContentView.width.toFloat(), sticker.unrotatedBound.width(), 1f)
        assertEquals(Color.RED, sticker.shownPixel(0, 0))
        assertEquals(Color.BLUE, sticker.shownPixel(199, 99))
    }

    @Test
    fun templateMakesOneStickerPerModel() {
        val slotImage = File.createTempFile("slot", ".png").apply { writeBytes(png(10, 10, Color.GREEN, Color.GREEN)) }
        // Builds two models: a main body filling half the template at centerXRatio 0.25, and a
        // quarter-size slot whose image is read from the temp file path. Matting is the only
        // difference between the two editors built from this.
        fun template(matting: Boolean) = mapOf(
            "templateWidth" to 400, "templateHeight" to 400, "yyImage" to photo,
            "template" to mapOf("width" to 400, "height" to 400, "matting" to matting, "models" to listOf(
                mapOf("mainbody" to true, "widthRatio" to 0.5, "heightRatio" to 0.5, "centerXRatio" to 0.25),
                mapOf("mainbody" to false, "imageUrl" to slotImage.absolutePath, "widthRatio" to 0.25, "heightRatio" to 0.25),
            )))

        val matted = editor(template(true))
        assertEquals(2, matted.stickers.size)
        val main = matted.stickers[0].params as ImageStickerParams
        // 200x100 fitted into the 200x200 slot: 200x100, as ratios of 400.
        assertEquals(0.5 to 0.25, main.transformInfo.widthRatio to main.transformInfo.heightRatio)
        // The model's centerXRatio carries over exactly.
        assertEquals(0.25, main.transformInfo.centerXRatio, 0.0)
        assertEquals(200 to 100, matted.stickers[0].customWidth to matted.stickers[0].customHeight)
        // With matting on, the main sticker also gets a shadow with these colour, opacity and
        // radius values.
        assertEquals(Color.parseColor("#ff605c5c"), main.shadowColor!!.color)
        assertEquals(0.4 to 10.0, main.shadowOpacity to main.shadowRadius)
        assertEquals(Color.RED, (matted.stickers[0] as StickerImageView).shownPixel(0, 0))

        val slot = matted.stickers[1] as StickerImageView
        // The slot's image loads on another thread and arrives through the main looper, so waitFor
        // polls and idles until it is there.
        waitFor { (slot.params as ImageStickerParams).image != null }
        assertEquals(slotImage.absolutePath, (slot.params as ImageStickerParams).imageUrl)
        // The slot shows the all-green file.
        assertEquals(Color.GREEN, slot.shownPixel(5, 5))

        val plain = editor(template(false)).stickers[0].params as ImageStickerParams
        // 200x100 covering the 200x200 slot: 400x200.
        assertEquals(1.0 to 0.5, plain.transformInfo.widthRatio to plain.transformInfo.heightRatio)
        // Without matting no shadow is added.
        assertNull(plain.shadowColor)
    }

    @Test
    fun noImageGivesAnEmptyEditor() {
        val editor = editor(mapOf("templateWidth" to 200, "templateHeight" to 100))
        assertTrue(editor.stickers.isEmpty())
        assertTrue(editor.isAttachedToWindow)
    }
}

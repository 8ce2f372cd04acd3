/*
 * Builds text and image sticker views on their own, outside any editor, and checks their measured
 * width and the pixels they draw. An App is launched only so its activity can serve as context.
 * laidOut gives a view an exact measure and layout, so snapshot has a size to draw into. text()
 * wraps TextStickerView for the font checks.
 */
package app.sticker

import android.graphics.Color
import android.view.View
import app.font.ColorValue
import app.font.FontCache
import app.font.FontInfo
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
import support.png
import support.snapshot
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class StickerDrawingTest {
    private val context = App().activity

    /**
     * Uses layoutParams' width and height as exact specs, so the view must already carry non-null
     * layoutParams holding pixel sizes.
     */
    private fun <T : View> laidOut(view: T): T = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY))
        layout(0, 0, layoutParams.width, layoutParams.height)
    }

    private fun text(text: String, font: FontInfo? = null) = TextStickerView(20, 20, TextStickerParams(text = text, font = font), context)

    @Test
    fun textUsesTheFontThatFontCacheLoaded() {
        val dir = Files.createTempDirectory("fonts").toFile()
        // Needs the DejaVu fonts at this system path on the machine running the test. The second
        // copy is saved under an .otf name.
        File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf").copyTo(File(dir, "DejaVuSansMono.ttf"))
        File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf").copyTo(File(dir, "DejaVuSans.otf"))
        File(dir, "notes.txt").writeText("not a font")
        FontCache.loadFromDirectory(dir.path)
        // Both font files load under their lowercased names whatever their extension, and the text
        // file is left out.
        assertEquals(setOf("dejavusansmono.ttf", "dejavusans.otf"), FontCache.typefaces.keys)
        val mono = FontInfo(1, "DejaVuSansMono.ttf", "Aa", "https://fonts/DejaVuSansMono.ttf")
        assertSame(FontCache.typefaces["dejavusansmono.ttf"], mono.resolveTypeface())
        // With the monospaced typeface, four narrow letters and four wide ones measure the same.
        // Without a font they differ, which shows the loaded font is the one used.
        assertEquals(text("iiii", mono).customWidth, text("WWWW", mono).customWidth)
        assertNotEquals(text("iiii").customWidth, text("WWWW").customWidth)
    }

    @Test
    fun textDrawsItsColourStrokeAndShadow() {
        // Distinct pure colours for text, stroke and shadow let each part be counted by exact
        // pixel value.
        val params = TextStickerParams(text = "HI", textColor = ColorValue("#ffff0000"), strokeColor = ColorValue("#ff0000ff"),
            strokeWidth = 4.0, shadowColor = ColorValue("#ff00ff00"), shadowDistance = 3.0, shadowRadius = 0.0)
        val image = laidOut(TextStickerView(20, 20, params, context)).snapshot()
        assertTrue(image.count(Color.RED) > 0)
        assertTrue(image.count(Color.BLUE) > 0)
        assertTrue(image.count(Color.GREEN) > 0)
        params.shadowColor = null
        assertEquals(0, laidOut(TextStickerView(20, 20, params, context)).snapshot().count(Color.GREEN))
    }

    @Test
    fun imageShowsItsShadowAndMirroring() {
        val params = ImageStickerParams(image = png(40, 20, Color.RED, Color.TRANSPARENT))
        val plain = laidOut(StickerImageView(40, 20, params, context)).snapshot()
        assertEquals(Color.RED to Color.TRANSPARENT, plain.getPixel(5, 10) to plain.getPixel(35, 10))

        params.shadowColor = ColorValue("#ff00ff00")
        params.shadowDistance = 10.0
        val shadowed = laidOut(StickerImageView(40, 20, params, context)).snapshot()
        // The shadow is the red left half, x 0 to 20, moved 10 to cover x 10 to 30. At x 25 it
        // shows through the transparent right half, while x 5 stays red on top.
        assertEquals(Color.RED to Color.GREEN, shadowed.getPixel(5, 10) to shadowed.getPixel(25, 10))

        params.shadowColor = null
        params.mirrored = true
        val mirrored = laidOut(StickerImageView(40, 20, params, context)).snapshot()
        // Mirroring swaps the two halves left to right.
        assertEquals(Color.TRANSPARENT to Color.RED, mirrored.getPixel(5, 10) to mirrored.getPixel(35, 10))
    }
}

/*
 * Checks the toMap and fromJson round trip of the sticker params, the fallbacks fromJson uses,
 * ColorValue parsing and CustomSize scaling. A value whose type doesn't match its field is
 * replaced by the default rather than converted.
 */
package app.font

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParamsTest {
    private val transform = TransformInfo(0.1, 0.2, 0.3, 0.4, 45.0)

    @Test
    fun imageParamsSurviveToMapAndFromJson() {
        // Positional arguments fill every field, so a round trip that drops or swaps a value shows
        // up in the map comparison.
        val params = ImageStickerParams(transform, true, "id", 0, 1, ColorValue("#80112233"), 1.0, 0.5, 2.0, 90.0,
            "http://x/y.png", byteArrayOf(1, 2), 6000.0, 0.1, 0.2, 1.3, 1.4, 0.5, 0.6, 0.7, 0.8, 0.9, 1.1, 1.2, 1.5, 1.6,
            true, ColorValue("FF00FF00"), 0.01, 0.02, 0.03, 0.04, 0.05, 0.06, 0.07, 0.08, 0.09, 0.11, 0.12, 0.13,
            0.14, 0.15, 0.16, 0.17, 0.18, 0.19, 0.21, 0.22, 0.23)
        val back = ImageStickerParams.fromJson(params.toMap())
        assertEquals(params.toMap(), back.toMap())
        // Adding a two-byte image entry to the map still yields params equal to the round-tripped
        // ones.
        assertEquals(back, ImageStickerParams.fromJson(params.toMap() + ("image" to byteArrayOf(1, 2))))
        assertEquals(true to true, back.isLocked to back.mirrored)
        assertEquals(Color.GREEN, back.fillColor!!.color)
        assertEquals(transform, back.transformInfo)
    }

    @Test
    fun textParamsSurviveToMapAndFromJson() {
        val params = TextStickerParams(transform, true, "id", 1, 2, ColorValue("#ff000000"), 3.0, 0.5, 4.0, 30.0,
            "hello", FontInfo(7, "a.ttf", "Aa", "/fonts/a.ttf"), ColorValue("FFFF0000"), ColorValue("#ff0000ff"), 2.5)
        val back = TextStickerParams.fromJson(params.toMap())
        assertEquals(params.toMap(), back.toMap())
        assertEquals(params.font, back.font)
        assertEquals(Color.BLUE, back.strokeColor!!.color)
    }

    @Test
    fun fromJsonFallsBackOnMissingOrMistypedValues() {
        // Int 6000 for a Double, the string "2" and Long 1 all fall back, so the result matches
        // default params with an empty viewId.
        val image = ImageStickerParams.fromJson(mapOf("temperature" to 6000, "contrast" to "2", "type" to 1L))
        assertEquals(ImageStickerParams(viewId = "").toMap(), image.toMap())
        val text = TextStickerParams.fromJson(mapOf("strokeWidth" to 2, "text" to 5))
        assertEquals(0 to "", text.type to text.viewId)
        assertEquals(0.0 to "", text.strokeWidth to text.text)
        assertNull(text.font)
        assertEquals(TransformInfo(), TransformInfo.fromJson(mapOf("widthRatio" to 1, "rotation" to null)))
        // A Double width of 2.0 is not accepted for the Int field, which leaves width at 1.
        assertEquals(PSTemplate("", 1, 1, listOf(), false), PSTemplate.fromJson(mapOf("width" to 2.0)))
        assertEquals(YYImage(0, 0, byteArrayOf()).toMap().keys, YYImage.fromJson(mapOf()).toMap().keys)
        // An id given as the string "1" falls back to 0.
        assertEquals(FontInfo(0, "", "", ""), FontInfo.fromJson(mapOf("id" to "1")))
    }

    @Test
    fun colorValueParsesWithOrWithoutHash() {
        assertEquals(Color.RED, ColorValue("#ffff0000").color)
        assertEquals(Color.RED, ColorValue("ffff0000").color)
        // Six digits without alpha give an opaque colour.
        assertEquals(Color.BLUE, ColorValue("0000ff").color)
    }

    @Test(expected = IllegalArgumentException::class)
    fun colorValueRejectsAnUnknownColour() {
        ColorValue("nocolour")
    }

    @Test
    fun customSizeFitsInsideOrCoversTheBound() {
        // Fitting scales by the smaller factor: 100 x 50 into 200 x 200 uses min(2, 4) = 2.
        // Covering uses the larger factor, 4, giving 400 x 200.
        assertEquals(CustomSize(200, 100), CustomSize(100, 50).scaleToFit(CustomSize(200, 200)))
        assertEquals(CustomSize(100, 200), CustomSize(50, 100).scaleToFit(CustomSize(200, 200)))
        assertEquals(CustomSize(400, 200), CustomSize(100, 50).scaleToMinimum(CustomSize(200, 200)))
        assertEquals(CustomSize(200, 400), CustomSize(50, 100).scaleToMinimum(CustomSize(200, 200)))
        assertEquals(CustomSize(30, 30), CustomSize(10, 10).scaleToFit(CustomSize(30, 30)))
        // Both methods return a size with a zero side as the same instance.
        val empty = CustomSize(0, 10)
        assertSame(empty, empty.scaleToFit(CustomSize(30, 30)))
        assertSame(empty, empty.scaleToMinimum(CustomSize(30, 30)))
    }
}

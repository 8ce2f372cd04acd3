/*
 * Checks how StickerImageView turns ImageStickerParams into a GPUImage filter chain: which filters
 * join it, in what order, with what values, and what each filter uploads to its shader uniforms.
 * render builds a view over a tiny PNG and reads the filter group set on GPUImage.latest. uploads
 * reads a filter's uniformLog with arrays turned into lists, so they compare by value.
 */
package app.filter

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import app.font.ColorValue
import app.font.ImageStickerParams
import app.sticker.StickerImageView
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.App
import support.png

@RunWith(RobolectricTestRunner::class)
class ImageAdjustmentsTest {
    private val app = App()

    /**
     * Replaces the params' image with a 4 x 4 PNG before building the view; the default 400 x 200
     * size feeds the vignette values checked below.
     */
    private fun render(params: ImageStickerParams, width: Int = 400, height: Int = 200): Pair<StickerImageView, List<GPUImageFilter>> {
        params.image = png(4, 4)
        val view = StickerImageView(width, height, params, app.activity)
        return view to (GPUImage.latest!!.filter as GPUImageFilterGroup).filters
    }

    /** The values a filter sent to its uniforms, arrays as lists. */
    private fun uploads(filter: GPUImageFilter) = filter.uniformLog.map { (_, v) -> if (v is FloatArray) v.toList() else v }

    @Test
    fun neutralParamsGetOnlyTheHslShift() {
        // Default params still get an HSL shift filter, and the view shows exactly the bitmap
        // GPUImage returned.
        val (view, filters) = render(ImageStickerParams())
        assertEquals(listOf(HslShiftFilter::class), filters.map { it::class })
        val shown = (view.imageView.drawable as BitmapDrawable).bitmap
        assertSame(GPUImage.latest!!.getBitmapWithFilterApplied(), shown)
        assertEquals(Color.RED, shown.getPixel(0, 0))
    }

    @Test
    fun eachSetAdjustmentJoinsTheChainInOrderWithItsValue() {
        // Every adjustment is set, so twelve filters are expected; temperature and tint share one
        // white balance filter, and the shadow value goes to the highlight-shadow filter.
        val params = ImageStickerParams(fillColor = ColorValue("#ff00ff00"), contrast = 1.5, brightness = 0.2,
            saturation = 0.5, sharpness = 0.3, shadow = 0.4, temperature = 5000.0, tint = 0.1, highlight = 0.6,
            exposure = 0.7, vibrance = 0.8, vignette = 0.9)
        val f = render(params).second
        assertEquals(listOf(ColorOverlayFilter::class, HslShiftFilter::class, GPUImageContrastFilter::class,
            BrightnessFilter::class, GPUImageSaturationFilter::class, GPUImageSharpenFilter::class,
            GPUImageHighlightShadowFilter::class, GPUImageWhiteBalanceFilter::class, HighlightsFilter::class,
            GPUImageExposureFilter::class, GPUImageVibranceFilter::class, VignetteFilter::class), f.map { it::class })
        assertEquals(Color.GREEN, (f[0] as ColorOverlayFilter).color)
        assertEquals(1.5f, (f[2] as GPUImageContrastFilter).contrast)
        assertEquals(0.2f, (f[3] as BrightnessFilter).brightness)
        assertEquals(0.5f, (f[4] as GPUImageSaturationFilter).saturation)
        assertEquals(0.3f, (f[5] as GPUImageSharpenFilter).sharpness)
        assertEquals(0.4f, (f[6] as GPUImageHighlightShadowFilter).shadows)
        assertEquals(5000f to 0.1f, (f[7] as GPUImageWhiteBalanceFilter).temperature to (f[7] as GPUImageWhiteBalanceFilter).tint)
        assertEquals(0.6f, (f[8] as HighlightsFilter).highlights)
        assertEquals(0.7f, (f[9] as GPUImageExposureFilter).exposure)
        assertEquals(0.8f, (f[10] as GPUImageVibranceFilter).vibrance)
        val vignette = f[11] as VignetteFilter
        // For the default 400 x 200 view, centre (200, 100) is its midpoint and radius 200 is half
        // its width.
        assertEquals(PointF(200f, 100f), vignette.center)
        assertEquals(200f to 0.9f, vignette.radius to vignette.intensity)
    }

    @Test
    fun eachColourBandGoesToItsOwnUniform() {
        val params = ImageStickerParams(skinH = 1.0, skinS = 2.0, skinL = 3.0, redH = 4.0, redS = 5.0, redL = 6.0,
            orangeH = 7.0, yellowS = 8.0, greenL = 9.0, blueH = 10.0, purpleS = 11.0)
        // Only band shifts are set, so the HSL filter is the only filter in the chain.
        val hsl = render(params).second.single() as HslShiftFilter
        val bands = listOf(hsl.skinShift, hsl.redShift, hsl.orangeShift, hsl.yellowShift, hsl.greenShift, hsl.blueShift, hsl.purpleShift)
        // Each band holds hue, saturation and lightness in that order; components left unset stay
        // 0.
        assertEquals(listOf(listOf(1.0, 2.0, 3.0), listOf(4.0, 5.0, 6.0), listOf(7.0, 0.0, 0.0), listOf(0.0, 8.0, 0.0),
            listOf(0.0, 0.0, 9.0), listOf(10.0, 0.0, 0.0), listOf(0.0, 11.0, 0.0)), bands.map { it.toList() })
        // The uniforms receive the same triples as floats, in band order.
        assertEquals(bands.map { a -> a.map { it.toFloat() } }, uploads(hsl))
    }

    @Test
    fun hslShaderComesFromTheAssetsAndDeclaresEveryUniform() {
        val asset = app.activity.assets.open("fragment_hsl.glsl").bufferedReader().readText()
        // All-zero bands are enough here, since only the shader text is checked.
        val shader = HslShiftFilter(DoubleArray(3), DoubleArray(3), DoubleArray(3), DoubleArray(3), DoubleArray(3), DoubleArray(3), DoubleArray(3)).fragmentShader
        assertEquals(asset, shader)
        for (band in listOf("skin", "red", "orange", "yellow", "green", "blue", "purple")) {
            assertTrue(band, shader.contains("uniform float ${band}Shift[3];"))
        }
    }

    @Test
    fun filtersPassTheirValuesToTheirUniforms() {
        // Each case pairs a filter with its uploads in order; a colour becomes red, green, blue
        // and alpha over 255, so 0x80FF0000 gives 1, 0, 0 and 128/255.
        val cases = listOf(
            BrightnessFilter(0.25f) to listOf(0.25f),
            ColorOverlayFilter(0x80FF0000.toInt()) to listOf(listOf(1f, 0f, 0f, 128 / 255f)),
            ColorMaskFilter(Color.BLUE) to listOf(listOf(0f, 0f, 1f, 1f)),
            HighlightsFilter(-0.5f) to listOf(-0.5f),
            VignetteFilter(PointF(3f, 4f), 5f, 0.5f) to listOf(0.5f, PointF(3f, 4f), 5f),
        )
        for ((filter, values) in cases) {
            assertEquals(values, uploads(filter))
            // After the log is cleared, onDrawArraysPre must upload the same values again; they
            // are compared as sets because that order may differ.
            filter.uniformLog.clear()
            filter.onDrawArraysPre()
            assertEquals(values.toSet(), uploads(filter).toSet())
        }
    }
}

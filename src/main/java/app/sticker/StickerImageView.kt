/*
 * Renders an image sticker. The constructor adds a full-size, center-cropped ImageView, then
 * either renders stored image bytes or starts an asynchronous Glide download for the URL. When the
 * download finishes, BitmapTarget writes the bitmap back into the shared params as bytes and asks
 * the view to render again. Rendering decodes those bytes, chains the params' color adjustments
 * into one GPUImage filter group and puts the filtered bitmap into the ImageView. Changed params
 * show only when updateImage runs again.
 */
package app.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.filter.BrightnessFilter
import app.filter.ColorOverlayFilter
import app.filter.HighlightsFilter
import app.filter.HslShiftFilter
import app.filter.VignetteFilter
import app.font.ImageStickerParams
import app.font.StickerParams
import app.util.BitmapHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter
import java.util.UUID
import kotlin.math.max

/**
 * Shows ImageStickerParams as a center-cropped image that fills the sticker. Other params types
 * leave the image empty.
 */
class StickerImageView(width: Int, height: Int, params: StickerParams, context: Context, attrs: AttributeSet? = null) : StickerView(width, height, params, context, attrs) {
    val imageView = ImageView(context)

    init {
        imageView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView)

        val p = params as? ImageStickerParams
        if (p != null) {
            when {
                // Stored bytes take precedence, so a URL is downloaded only when no image exists
                // yet.
                p.image != null -> updateImage()
                p.imageUrl != null -> {
                    // The load completes later; until then updateImage finds no bytes and leaves
                    // the view empty.
                    p.imageUrl?.let { Glide.with(this).asBitmap().load(it).into(BitmapTarget(p, this)) }
                }
            }
        }
        // Runs for every params type; updateImage returns at once unless image bytes are present.
        updateImage()
    }

    class BitmapTarget(private val params: ImageStickerParams, private val view: StickerImageView): CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Saving the bytes into params means later renders of these params reuse them instead
            // of downloading again.
            params.image = BitmapHelper.getByteArrayFromBitmap(resource)
            view.updateImage()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }

    override fun copy(): StickerView {
        val newParams = params.duplicate()
        // A fresh random id keeps the copy's viewId distinct from the original's.
        newParams.viewId = UUID.randomUUID().toString()
        return StickerImageView(customWidth, customHeight, newParams, context)
    }

    override fun updateImage() {
        val p = params as? ImageStickerParams ?: return
        // guards calls made before imageView is assigned
        if (p.image == null || imageView == null) return
        // Everything is rebuilt from params on each call, so the result reflects current values;
        // filters run in the order they are added.
        val imageHandle = GPUImage(context)
        imageHandle.setImage(BitmapHelper.getBitmapFromByteArray(p.image!!))
        val groupFilter = GPUImageFilterGroup()

        // The tint goes first, so every later adjustment works on the tinted pixels.
        p.fillColor?.color?.let {
            val bitmapOverlayFilter = ColorOverlayFilter(it)
            groupFilter.addFilter(bitmapOverlayFilter)
        }

        // The per-hue shift is added unconditionally, unlike the adjustments below.
        val filter = HslShiftFilter(
            doubleArrayOf(p.skinH, p.skinS, p.skinL),
            doubleArrayOf(p.redH, p.redS, p.redL),
            doubleArrayOf(p.orangeH, p.orangeS, p.orangeL),
            doubleArrayOf(p.yellowH, p.yellowS, p.yellowL),
            doubleArrayOf(p.greenH, p.greenS, p.greenL),
            doubleArrayOf(p.blueH, p.blueS, p.blueL),
            doubleArrayOf(p.purpleH, p.purpleS, p.purpleL)
        )
        groupFilter.addFilter(filter)

        // Each adjustment below is skipped at its neutral value, for example contrast 1.0,
        // brightness 0.0, or temperature 6500 with tint 0.
        if (p.contrast != 1.0) {
            groupFilter.addFilter(GPUImageContrastFilter(p.contrast.toFloat()))
        }
        if (p.brightness != 0.0) {
            groupFilter.addFilter(BrightnessFilter(p.brightness.toFloat()))
        }
        if (p.saturation != 1.0) {
            groupFilter.addFilter(GPUImageSaturationFilter(p.saturation.toFloat()))
        }
        if (p.sharpness != 0.0) {
            groupFilter.addFilter(GPUImageSharpenFilter(p.sharpness.toFloat()))
        }
        if (p.shadow != 0.0) {
            // Highlights stay at 1, this filter's neutral value; HighlightsFilter adjusts them.
            groupFilter.addFilter(GPUImageHighlightShadowFilter(p.shadow.toFloat(), 1f))
        }
        // A change to either temperature or tint adds one filter that carries both values.
        if (p.temperature != 6500.0 || p.tint != 0.0) {
            groupFilter.addFilter(GPUImageWhiteBalanceFilter(p.temperature.toFloat(), p.tint.toFloat()))
        }
        if (p.highlight != 0.0) {
            groupFilter.addFilter(HighlightsFilter(p.highlight.toFloat()))
        }
        if (p.exposure != 0.0) {
            val filter = GPUImageExposureFilter()
            filter.setExposure(p.exposure.toFloat())
            groupFilter.addFilter(filter)
        }
        if (p.vibrance != 0.0) {
            groupFilter.addFilter(GPUImageVibranceFilter(p.vibrance.toFloat()))
        }
        if (p.vignette != 0.0) {
            // Centered on the sticker with a radius of half its longer side: 400 by 300 gives
            // center (200, 150) and radius 200.
            val x = customWidth * 0.5f
            val y = customHeight * 0.5f
            val vignettePoint = PointF(x, y)
            val vignetteRadius = max(x, y)
            groupFilter.addFilter(VignetteFilter(vignettePoint, vignetteRadius, p.vignette.toFloat()))
        }
        imageHandle.setFilter(groupFilter)


        // Draws the filtered result into a new bitmap, which the image view then crops to fill
        // itself.
        val bitmap = imageHandle.getBitmapWithFilterApplied()
        imageView.setImageBitmap(bitmap)
    }
}

/*
 * Base view for one sticker layer that keeps its layout size in step with its layout params and
 * redraws whenever its params object is replaced. Without a shadow colour, dispatchDraw draws the
 * content directly. With one, it renders the content offscreen, draws that bitmap's alpha mask
 * tinted and offset, and then draws the content on top. Subclasses supply copy, content drawing
 * and updateImage, which the params setter runs, including once during construction.
 */
package app.sticker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import app.font.ImageStickerParams
import app.font.StickerParams
import kotlin.math.cos
import kotlin.math.sin

/**
 * One sticker layer: customWidth x customHeight is its layout size, and params its settings. It
 * draws the params' shadow under its content, and an image sticker's mirrored flag as a
 * horizontal flip.
 */
abstract class StickerView(width: Int, height: Int, params: StickerParams, context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Reassigning layoutParams after changing its width makes the view lay itself out again; while
     * layoutParams is null, only the field changes.
     */
    var customWidth = width
        set(value) {
            field = value
            layoutParams?.let { it.width = value; layoutParams = it }
        }
    var customHeight = height
        set(value) {
            field = value
            layoutParams?.let { it.height = value; layoutParams = it }
        }

    /** Assigning redraws through updateImage. */
    var params: StickerParams = params
        set(value) {
            field = value
            updateImage()
            invalidate()
        }

    /** The box in the content view's coordinates, translation and scale applied, before rotation. */
    val unrotatedBound: RectF
        get() {
            // The centre uses the unscaled size because a view scales around its centre by
            // default, so the box grows evenly around it: x = 10, width 100 and scaleX 2 give left
            // -40 and right 160.
            val cx = x + customWidth * 0.5f
            val cy = y + customHeight * 0.5f
            val halfW = customWidth * scaleX * 0.5f
            val halfH = customHeight * scaleY * 0.5f
            return RectF(cx - halfW, cy - halfH, cx + halfW, cy + halfH)
        }

    init {
        layoutParams = LayoutParams(width, height)
        // This goes through the setter, so a subclass's updateImage runs here, before that
        // subclass's own initialisation.
        this.params = params
    }

    abstract fun copy(): StickerView

    open fun updateImage() {}

    open fun finishEditing() {}

    override fun dispatchDraw(canvas: Canvas) {
        val shadowColor = params.shadowColor
        if (shadowColor == null || width == 0 || height == 0) {
            drawMirrored(canvas)
            return
        }
        val content = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawMirrored(Canvas(content))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = shadowColor.color
        // The shadow colour's own alpha is multiplied by shadowOpacity: alpha 200 with opacity 0.5
        // gives 100.
        paint.alpha = (Color.alpha(shadowColor.color) * params.shadowOpacity).toInt().coerceIn(0, 255)
        if (params.shadowRadius > 0) paint.maskFilter = BlurMaskFilter(params.shadowRadius.toFloat(), BlurMaskFilter.Blur.NORMAL)
        val angle = Math.toRadians(params.shadowAngle)
        // extractAlpha keeps only coverage, so the paint colour tints the mask; distance 10 at
        // angle 90 shifts it 10 pixels down, since y grows downward.
        canvas.drawBitmap(content.extractAlpha(), (params.shadowDistance * cos(angle)).toFloat(),
            (params.shadowDistance * sin(angle)).toFloat(), paint)
        canvas.drawBitmap(content, 0f, 0f, null)
    }

    private fun drawMirrored(canvas: Canvas) {
        canvas.save()
        // The flip is taken about the centre, so the content stays in place.
        if ((params as? ImageStickerParams)?.mirrored == true) canvas.scale(-1f, 1f, width * 0.5f, height * 0.5f)
        drawContent(canvas)
        canvas.restore()
    }

    /** The sticker's own content; by default its child views. */
    protected open fun drawContent(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }
}

/*
 * Renders a text sticker from its params and resizes the view to fit. updateImage and drawContent
 * build the same fill paint and stroke inset, so the measured box and the drawn glyphs agree, and
 * a change to either helper affects both.
 */
package app.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import app.font.TextStickerParams
import app.util.dp
import java.util.UUID
import kotlin.math.ceil
import kotlin.math.max

/**
 * Draws TextStickerParams' text, line by line, in its font, colour and stroke. Its size follows
 * the measured text.
 */
class TextStickerView(width: Int, height: Int, params: TextStickerParams, context: Context) : StickerView(width, height, params, context) {

    override fun copy(): StickerView {
        val newParams = params.duplicate()
        // A fresh viewId keeps the copy distinct from the original sticker.
        newParams.viewId = UUID.randomUUID().toString()
        return TextStickerView(customWidth, customHeight, newParams as TextStickerParams, context)
    }

    /** Measures the text again and takes its size. */
    override fun updateImage() {
        val p = params as? TextStickerParams ?: return
        val paint = fillPaint(p)
        val inset = strokeInset(p)
        val lines = p.text.split("\n")
        // Widest line plus an inset on each side, rounded up and at least 1; empty text without a
        // stroke still gives a view 1 pixel wide.
        customWidth = max(1, ceil(lines.maxOf { paint.measureText(it) } + inset * 2).toInt())
        customHeight = max(1, ceil(paint.fontSpacing * lines.size + inset * 2).toInt())
    }

    override fun finishEditing() {
        updateImage()
    }

    override fun drawContent(canvas: Canvas) {
        val p = params as? TextStickerParams ?: return
        val fill = fillPaint(p)
        val stroke = p.strokeColor?.let { color ->
            Paint(fill).apply {
                style = Paint.Style.STROKE
                strokeWidth = p.strokeWidth.toFloat()
                this.color = color.color
            }
        }
        val inset = strokeInset(p)
        // ascent is negative, so the top of the first line sits at the inset.
        var baseline = inset - fill.ascent()
        for (line in p.text.split("\n")) {
            // The stroke is drawn first so the fill covers its inner half, leaving the outer half,
            // which the inset makes room for.
            stroke?.let { canvas.drawText(line, inset, baseline, it) }
            canvas.drawText(line, inset, baseline, fill)
            baseline += fill.fontSpacing
        }
    }

    private fun fillPaint(p: TextStickerParams) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = p.font?.resolveTypeface()
        textSize = TEXT_SIZE.dp.toFloat()
        color = p.textColor.color
    }

    private fun strokeInset(p: TextStickerParams) = if (p.strokeColor != null) p.strokeWidth.toFloat() / 2 else 0f

    companion object {
        private const val TEXT_SIZE = 24f
    }
}

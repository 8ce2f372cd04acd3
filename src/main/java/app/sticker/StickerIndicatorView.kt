/*
 * Inflates the sticker indicator layout into itself and gives access to its eight image buttons:
 * four at the corners and four dots at the edge centers.
 */
package app.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import com.yo.baby.R

class StickerIndicatorView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Each button is found lazily on first access, because property initializers run before the
     * init block inflates the layout and would get null.
     */
    val topLeftButton by lazy { findViewById<ImageButton>(R.id.indicatorTopLeftButton) }
    val topRightButton by lazy { findViewById<ImageButton>(R.id.indicatorTopRightButton) }
    val bottomLeftButton by lazy { findViewById<ImageButton>(R.id.indicatorBottomLeftButton) }
    val bottomRightButton by lazy { findViewById<ImageButton>(R.id.indicatorBottomRightButton) }
    val topDotButton by lazy { findViewById<ImageButton>(R.id.indicatorTopCenterDot) }
    val bottomDotButton by lazy { findViewById<ImageButton>(R.id.indicatorBottomCenterDot) }
    val rightDotButton by lazy { findViewById<ImageButton>(R.id.indicatorRightCenterDot) }
    val leftDotButton by lazy { findViewById<ImageButton>(R.id.indicatorLeftCenterDot) }

    init {
        LayoutInflater.from(context).inflate(R.layout.sticker_indicator_view, this, true)
    }
}

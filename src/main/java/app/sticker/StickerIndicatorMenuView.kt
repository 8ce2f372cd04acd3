/*
 * Inflates the sticker's action menu layout into itself and exposes its container and its mirror,
 * bring-to-top and copy buttons.
 */
package app.sticker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.yo.baby.R

class StickerIndicatorMenuView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Lazy lookups run on first use, after init has inflated the layout; eager ones would run
     * before inflation and find nothing.
     */
    val container by lazy { findViewById<LinearLayout>(R.id.stickerIndicatorMenuContainer) }
    val mirrorButton by lazy { findViewById<LinearLayout>(R.id.stickerIndicatorMenuMirror) }
    val makeTopButton by lazy { findViewById<LinearLayout>(R.id.stickerIndicatorMenuTop) }
    val copyButton by lazy { findViewById<LinearLayout>(R.id.stickerIndicatorMenuCopy) }

    init {
        LayoutInflater.from(context).inflate(R.layout.sticker_indicator_menu_view, this, true)
    }
}

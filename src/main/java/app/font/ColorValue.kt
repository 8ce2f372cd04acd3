/*
 * Parses a hex colour string into an Android colour int, adding a leading '#' when missing.
 */
package app.font

import android.graphics.Color

data class ColorValue(
    val value: String
) {
    val color: Int
    init {
        val maybeColor = if (value[0] != '#') {
            "#${value}"
        } else {
            value
        }
        color = Color.parseColor(maybeColor)
    }
}

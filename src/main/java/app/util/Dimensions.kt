package app.util

import android.content.res.Resources
import app.font.CustomSize

/** Whole pixels for this many dp at the display density. */
val Float.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** The bound an exported image is fitted into. */
fun maxImageSize() = CustomSize(2048, 2048)

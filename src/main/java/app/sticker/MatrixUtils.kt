/*
 * Recovers a Matrix's rotation in degrees and its scale factor from its nine copied values.
 */
package app.sticker

import android.graphics.Matrix
import kotlin.math.pow
import kotlin.math.sqrt

fun Matrix.getRotation(): Float {
    val values = FloatArray(9)
    getValues(values)
    val scaleX = values[Matrix.MSCALE_X]
    val skewX = values[Matrix.MSKEW_X]
    // Rotating by 90 degrees stores skewX -1 and scaleX 0, so negating atan2 yields +90.
    val radians = -Math.atan2(skewX.toDouble(), scaleX.toDouble())
    return Math.toDegrees(radians).toFloat()
}

fun Matrix.getScale(): Float {
    val values = FloatArray(9)
    getValues(values)
    val scaleX = values[Matrix.MSCALE_X]
    val skewY = values[Matrix.MSKEW_Y]
    return sqrt(scaleX.toDouble().pow(2.0) + skewY.toDouble().pow(2.0)).toFloat()
}

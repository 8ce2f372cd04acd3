package app.util

import android.graphics.Matrix
import android.graphics.Point
import android.view.View
import app.sticker.StickerView

object HitTest {
    /** Maps a point from [from]'s coordinates to [to]'s, through their common root. */
    fun convertPoint(point: Point, from: View, to: View): Point {
        val xy = floatArrayOf(point.x.toFloat(), point.y.toFloat())
        toRoot(from).mapPoints(xy)
        val inverse = Matrix()
        toRoot(to).invert(inverse)
        inverse.mapPoints(xy)
        return Point(xy[0].toInt(), xy[1].toInt())
    }

    /** The sticker's rotation is undone around its centre before testing its unrotated box. */
    fun isPointInside(sticker: StickerView, x: Float, y: Float): Boolean {
        val bound = sticker.unrotatedBound
        val xy = floatArrayOf(x, y)
        Matrix().apply { setRotate(-sticker.rotation, bound.centerX(), bound.centerY()) }.mapPoints(xy)
        return bound.contains(xy[0], xy[1])
    }

    private fun toRoot(view: View): Matrix {
        val result = Matrix()
        var v: View? = view
        while (v != null) {
            result.postConcat(v.matrix)
            result.postTranslate((v.left - v.scrollX).toFloat(), (v.top - v.scrollY).toFloat())
            v = v.parent as? View
        }
        return result
    }
}

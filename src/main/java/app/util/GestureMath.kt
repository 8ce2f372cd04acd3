package app.util

import android.graphics.PointF
import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.hypot

/** Distances and angles between two points, or between pointers 0 and 1 of a touch event. */
object GestureMath {
    fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x2 - x1, y2 - y1)

    /** Degrees, clockwise on screen from the x axis, of the line from (x1, y1) to (x2, y2). */
    fun angle(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        Math.toDegrees(atan2((y2 - y1).toDouble(), (x2 - x1).toDouble())).toFloat()

    fun pointerDistance(event: MotionEvent): Float = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1))

    fun pointerAngle(event: MotionEvent): Float = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1))

    fun pointerMidpoint(event: MotionEvent): PointF =
        PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
}

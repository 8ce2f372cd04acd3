// Stand-in for the GPU image library's filter base (no GL renderer runs here): it keeps the
// shaders it was given and logs each uniform value a filter sets, in order, with its location.
// It never calls GLES20; program stays 0.
package gpu

import android.graphics.PointF

open class BaseFilter(val vertexShader: String, val fragmentShader: String) {
    val program = 0
    val uniformLog = mutableListOf<Pair<Int, Any>>()

    open fun onInit() {}

    open fun onDraw() {}

    fun setUniform(location: Int, value: Float) {
        uniformLog.add(location to value)
    }

    fun setUniform(location: Int, value: FloatArray) {
        uniformLog.add(location to value)
    }

    fun setUniform(location: Int, value: PointF) {
        uniformLog.add(location to value)
    }

    fun setUniformArray(location: Int, value: FloatArray) {
        uniformLog.add(location to value)
    }
}

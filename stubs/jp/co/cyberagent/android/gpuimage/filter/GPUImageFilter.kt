// Stand-in for the GPU image library's filter base (no GL renderer runs here): it keeps the
// shaders it was given and logs each uniform value a filter sets, in order, with its location.
// It never calls GLES20; program stays 0.
package jp.co.cyberagent.android.gpuimage.filter

import android.graphics.PointF

open class GPUImageFilter(val vertexShader: String, val fragmentShader: String) {
    val program = 0
    val uniformLog = mutableListOf<Pair<Int, Any>>()

    open fun onInit() {}

    open fun onDrawArraysPre() {}

    fun setFloat(location: Int, value: Float) {
        uniformLog.add(location to value)
    }

    fun setFloatVec4(location: Int, value: FloatArray) {
        uniformLog.add(location to value)
    }

    fun setPoint(location: Int, value: PointF) {
        uniformLog.add(location to value)
    }

    fun setFloatArray(location: Int, value: FloatArray) {
        uniformLog.add(location to value)
    }
}

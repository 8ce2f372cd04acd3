// Stand-in for the GPU image library's renderer (the library is served, but it needs OpenGL ES,
// which no host here has): setImage sets the source, setFilter the filter, and
// getBitmapWithFilterApplied returns the source unfiltered; latest is the renderer made last, for
// whoever plays the GPU.
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class GPUImage(context: Context) {
    private var source: Bitmap? = null
    var filter: GPUImageFilter? = null
        private set

    init {
        latest = this
    }

    fun setImage(bitmap: Bitmap?) {
        source = bitmap
    }

    fun setFilter(filter: GPUImageFilter) {
        this.filter = filter
    }

    fun getBitmapWithFilterApplied(): Bitmap? = source

    companion object {
        var latest: GPUImage? = null
            private set
    }
}

// Stand-in for the GPU image library's renderer, under the name the app imports: g sets the
// source, f the filter, b returns the result. No GL runs here, so b returns the source unfiltered;
// latest is the renderer made last, for whoever plays the GPU.
package i7

import android.content.Context
import android.graphics.Bitmap
import gpu.BaseFilter

class b_2(context: Context) {
    private var source: Bitmap? = null
    var filter: BaseFilter? = null
        private set

    init {
        latest = this
    }

    fun g(bitmap: Bitmap?) {
        source = bitmap
    }

    fun f(filter: BaseFilter) {
        this.filter = filter
    }

    fun b(): Bitmap? = source

    companion object {
        var latest: b_2? = null
            private set
    }
}

// Stand-ins for the GPU image library's filters (no GL runs here): each keeps its values and the
// group keeps its filters in order.
package jp.co.cyberagent.android.gpuimage.filter

class GPUImageFilterGroup : GPUImageFilter("", "") {
    val filters = mutableListOf<GPUImageFilter>()

    fun addFilter(filter: GPUImageFilter) {
        filters.add(filter)
    }
}

class GPUImageContrastFilter(val contrast: Float) : GPUImageFilter("", "")

class GPUImageSaturationFilter(val saturation: Float) : GPUImageFilter("", "")

class GPUImageSharpenFilter(val sharpness: Float) : GPUImageFilter("", "")

class GPUImageHighlightShadowFilter(val shadows: Float, highlights: Float) : GPUImageFilter("", "")

class GPUImageWhiteBalanceFilter(val temperature: Float, val tint: Float) : GPUImageFilter("", "")

class GPUImageExposureFilter : GPUImageFilter("", "") {
    var exposure = 0f
        private set

    fun setExposure(value: Float) {
        exposure = value
    }
}

class GPUImageVibranceFilter(val vibrance: Float) : GPUImageFilter("", "")

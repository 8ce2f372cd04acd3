// Stand-ins for the GPU image library's filters, under the names the app imports. No GL runs
// here: each keeps its values and the group keeps its filters in order.
package j7

import gpu.BaseFilter

/** Filter group: t appends. */
class e_2 : BaseFilter("", "") {
    val filters = mutableListOf<BaseFilter>()

    fun t(filter: BaseFilter) {
        filters.add(filter)
    }
}

/** Contrast. */
class h_2(val contrast: Float) : BaseFilter("", "")

/** Saturation. */
class b_2(val saturation: Float) : BaseFilter("", "")

/** Sharpness. */
class l_2(val sharpness: Float) : BaseFilter("", "")

/** Shadows. */
class i_2(val shadows: Float) : BaseFilter("", "")

/** White balance. */
class m_2(val temperature: Float, val tint: Float) : BaseFilter("", "")

/** Exposure: u sets it. */
class g_2 : BaseFilter("", "") {
    var exposure = 0f
        private set

    fun u(value: Float) {
        exposure = value
    }
}

/** Vibrance. */
class a_2(val vibrance: Float) : BaseFilter("", "")

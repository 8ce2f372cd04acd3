/*
 * Carries image dimensions and raw bytes to and from a map, where missing values become 0 and an
 * empty array. The generated equals compares the byte arrays by reference, not by content.
 */
package app.font

data class YYImage(
    val width: Int,
    val height: Int,
    val data: ByteArray
) {

    fun toMap(): Map<String, Any> {
        return mapOf(
            "width" to width,
            "height" to height,
            "data" to data
        )
    }

        companion object {
        fun fromJson(json: Map<String, Any>): YYImage {
            return YYImage(
                width = json["width"] as? Int ?: 0,
                height = json["height"] as? Int ?: 0,
                data = json["data"] as? ByteArray ?: byteArrayOf()
            )
        }
    }
}

/*
 * Stores an item's centre, size and rotation, and converts them to and from a map with the same
 * five keys, so fromJson(toMap()) rebuilds equal values. Missing or non-Double entries fall back
 * to the constructor defaults, which are 0.5 for each ratio and 0.0 for rotation.
 */
package app.font

data class TransformInfo(
    var centerXRatio: Double = 0.5,
    var centerYRatio: Double = 0.5,
    var widthRatio: Double = 0.5,
    var heightRatio: Double = 0.5,
    var rotation: Double = 0.0
) {

    fun toMap(): Map<String, Any> {
        return mapOf(
            "centerXRatio" to centerXRatio,
            "centerYRatio" to centerYRatio,
            "rotation" to rotation,
            "widthRatio" to widthRatio,
            "heightRatio" to heightRatio
        )
    }

        companion object {
        fun fromJson(json: Map<String, Any?>): TransformInfo {
            return TransformInfo(
                centerXRatio = json["centerXRatio"] as? Double ?: 0.5,
                centerYRatio = json["centerYRatio"] as? Double ?: 0.5,
                widthRatio = json["widthRatio"] as? Double ?: 0.5,
                heightRatio = json["heightRatio"] as? Double ?: 0.5,
                rotation = json["rotation"] as? Double ?: 0.0
            )
        }
    }
}

/*
 * Holds the editable properties of a text sticker and converts them to and from string-keyed maps.
 * toMap writes each property under a fixed key and nests the transform and font as maps of their
 * own. It leaves out the shadow colour, stroke colour and font when they are null. fromJson starts
 * from a default instance and reads the same keys back, replacing any absent or wrongly typed
 * entry with a fallback value.
 */
package app.font

import java.util.UUID

data class TextStickerParams(
    override var transformInfo: TransformInfo = TransformInfo(),
    override var isLocked: Boolean = false,
    override var viewId: String = UUID.randomUUID().toString(),
    override var type: Int = 1,
    override var tag: Int = 0,
    override var shadowColor: ColorValue? = null,
    override var shadowRadius: Double = 0.0,
    override var shadowOpacity: Double = 1.0,
    override var shadowDistance: Double = 0.0,
    override var shadowAngle: Double = 0.0,
    var text: String = "",
    var font: FontInfo? = null,
    var textColor: ColorValue = ColorValue("FFFFFFFF"),
    var strokeColor: ColorValue? = null,
    var strokeWidth: Double = 0.0
) : StickerParams {

    // Returns a copy with the same values.
    override fun duplicate(): StickerParams {
        // copy() is shallow, so the duplicate shares the same TransformInfo, FontInfo and colour
        // objects. Setting transformInfo's fields in place changes both stickers, while assigning
        // a new TransformInfo to one of them does not affect the other.
        return copy()
    }

    override fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        map["viewId"] = viewId
        map["isLocked"] = isLocked
        shadowColor?.let { map["shadowColor"] = it.value }
        map["shadowRadius"] = shadowRadius
        map["shadowOpacity"] = shadowOpacity
        map["shadowDistance"] = shadowDistance
        map["shadowAngle"] = shadowAngle
        map["transformInfo"] = transformInfo.toMap()
        map["type"] = type
        map["tag"] = tag
        map["text"] = text
        font?.let { map["font"] = it.toMap() }
        map["textColor"] = textColor.value
        strokeColor?.let { map["strokeColor"] = it.value }
        map["strokeWidth"] = strokeWidth

        return map
    }

        companion object {
        fun fromJson(json: Map<String, Any>): TextStickerParams {
            // Colours, font and transform are assigned only when their entries are present and
            // well typed, so absent ones keep the constructor defaults of this instance.
            val params = TextStickerParams()

            (json["textColor"] as? String)?.let {
                params.textColor = ColorValue(it)
            }

            (json["strokeColor"] as? String)?.let {
                params.strokeColor = ColorValue(it)
            }

            // as? Double accepts only a boxed Double, so an integer value such as 2 for
            // strokeWidth yields 0.0. The shadow fields below behave the same way.
            params.strokeWidth = json["strokeWidth"] as? Double ?: 0.0
            params.text = json["text"] as? String ?: ""

            (json["font"] as? Map<String, Any>)?.let {
                params.font = FontInfo.fromJson(it)
            }

            params.viewId = json["viewId"] as? String ?: ""
            params.isLocked = json["isLocked"] as? Boolean ?: false

            (json["transformInfo"] as? Map<String, Any>)?.let {
                params.transformInfo = TransformInfo.fromJson(it)
            }

            (json["shadowColor"] as? String)?.let {
                params.shadowColor = ColorValue(it)
            }

            params.shadowRadius = json["shadowRadius"] as? Double ?: 0.0
            params.shadowOpacity = json["shadowOpacity"] as? Double ?: 1.0
            params.shadowDistance = json["shadowDistance"] as? Double ?: 0.0
            params.shadowAngle = json["shadowAngle"] as? Double ?: 0.0
            // Likewise, a tag or type stored as a Long or Double falls back to 0.
            params.tag = json["tag"] as? Int ?: 0
            params.type = json["type"] as? Int ?: 0

            return params
        }
    }
}

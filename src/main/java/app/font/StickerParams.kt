package app.font

/** What image and text stickers share: placement, lock, identity, kind, tag and shadow. */
interface StickerParams {
    var transformInfo: TransformInfo
    var isLocked: Boolean
    var viewId: String
    var type: Int
    var tag: Int
    var shadowColor: ColorValue?
    var shadowRadius: Double
    var shadowOpacity: Double
    var shadowDistance: Double
    var shadowAngle: Double

    fun toMap(): Map<String, Any>

    /** A copy with the same values. */
    fun duplicate(): StickerParams
}

/*
 * Builds a template item from a loosely typed map; a missing or wrongly typed image URL becomes an
 * empty string, and a missing or wrongly typed mainbody flag becomes false.
 */
package app.font

data class PSTemplateItem(
    val imageUrl: String,
    val mainbody: Boolean,
    val transformInfo: TransformInfo
) {

    companion object {
        fun fromJson(json: Map<String, Any?>): PSTemplateItem {
            return PSTemplateItem(
                imageUrl = json["imageUrl"] as? String ?: "",
                mainbody = json["mainbody"] as? Boolean ?: false,
                // The transform keys are read from the item map itself.
                transformInfo = TransformInfo.fromJson(json)
            )
        }
    }
}

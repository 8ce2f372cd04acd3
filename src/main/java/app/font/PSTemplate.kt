/*
 * Describes a template's image, size, item models and matting flag.
 */
package app.font

data class PSTemplate(
    val url: String,
    val width: Int,
    val height: Int,
    val models: List<PSTemplateItem>,
    val needMatting: Boolean
) {
    companion object {
        /**
         * The URL comes from the "sample" key and the flag from "matting". Missing sizes default
         * to 1, and missing models default to an empty list.
         */
        fun fromJson(json: Map<String, Any?>): PSTemplate {
            return PSTemplate(
                url = json["sample"] as? String ?: "",
                needMatting = json["matting"] as? Boolean ?: false,
                width = json["width"] as? Int ?: 1,
                height = json["height"] as? Int ?: 1,
                models = (json["models"] as? List<*>)?.map { PSTemplateItem.fromJson(it as Map<String, Any?>) } ?: listOf(),
            )
        }
    }
}

/*
 * Holds one font's id, file name, sample text and URL, converts to and from string-keyed maps, and
 * finds its typeface in FontCache.
 */
package app.font

import android.graphics.Typeface
import android.net.Uri

data class FontInfo (
    val id: Int,
    val fileName: String,
    val sample: String,
    val url: String
) {
    fun resolveTypeface(): Typeface {
        val segment = Uri.parse(url).lastPathSegment
        // Only reads the cache, keyed by the lower-cased last path segment, and falls back to the
        // default typeface when nothing was loaded.
        return segment?.let {  FontCache.typefaces[it.lowercase()] } ?: Typeface.DEFAULT
    }

    fun toMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        result["id"] = id
        result["sample"] = sample
        result["fileName"] = fileName
        result["url"] = url
        return result
    }

    companion object {
        /**
         * Missing or wrongly typed entries become 0 or empty strings.
         */
        fun fromJson(json: Map<String, Any?>): FontInfo {
            return FontInfo(
                id = json["id"] as? Int ?: 0,
                sample = json["sample"] as? String ?: "",
                fileName = json["fileName"] as? String ?: "",
                url = json["url"] as? String ?: "",
            )
        }
    }
}

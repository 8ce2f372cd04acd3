/*
 * Keeps a process-wide map from lower-cased font file names to typefaces. loadTypeface fills it
 * lazily for one path, and loadFromDirectory loads every font file in a folder, replacing entries
 * with the same name.
 */
package app.font

import android.graphics.Typeface
import android.net.Uri
import java.io.File

object FontCache {
    val typefaces = mutableMapOf<String, Typeface>()

    fun loadTypeface(url: String): Typeface? {
        val segment = Uri.parse(url).lastPathSegment ?: return null
        return typefaces[segment.lowercase()] ?: run {
            val face = Typeface.createFromFile(File(url))
            typefaces[segment.lowercase()] = face
            face
        }
    }

    fun loadFromDirectory(path: String) {
        val target = File(path)
        if (!target.isDirectory) {
            return
        }
        // maxDepth(1) yields the folder and its direct children; the file filter drops folders, so
        // subfolders are not searched.
        val children = target.walk().maxDepth(1).filter(IsFileFilter::invoke).filter(FontExtensionFilter)
        for (child in children) {
            val segment = Uri.parse(child.absolutePath).lastPathSegment ?: continue
            val face = Typeface.createFromFile(child)
            typefaces[segment.lowercase()] = face
        }
    }
}

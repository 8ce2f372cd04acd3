/*
 * Accepts files with a lower-case ttf, otf, otc or ttc extension.
 */
package app.font

import java.io.File

object FontExtensionFilter: (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return listOf("ttf", "otf", "otc", "ttc").contains(file.extension)
    }
}

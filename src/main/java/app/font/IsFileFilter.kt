package app.font

import java.io.File

/**
 * Accepts only regular files, so directory walks skip folders.
 */
object IsFileFilter: (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return file.isFile
    }
}

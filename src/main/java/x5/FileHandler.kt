package x5

import android.content.Context
import android.graphics.BitmapFactory
import u5.ImageCallback
import u5.ImageHandler

/** Loads an image file from a path on the device. */
class FileHandler(context: Context) : ImageHandler {
    override fun load(source: String, callback: ImageCallback) {
        val bitmap = BitmapFactory.decodeFile(source)
        if (bitmap != null) callback.onLoaded(bitmap) else callback.onFailed("No image at file $source")
    }
}

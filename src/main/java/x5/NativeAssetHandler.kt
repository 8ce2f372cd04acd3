package x5

import android.content.Context
import android.graphics.BitmapFactory
import u5.ImageCallback
import u5.ImageHandler
import java.io.IOException

/** Loads an image from the app's own Android assets; AssetHandler reads Flutter's under [prefix]. */
open class NativeAssetHandler(private val context: Context, private val prefix: String = "") : ImageHandler {
    override fun load(source: String, callback: ImageCallback) {
        val bitmap = try {
            context.assets.open(prefix + source).use(BitmapFactory::decodeStream)
        } catch (e: IOException) {
            null
        }
        if (bitmap != null) callback.onLoaded(bitmap) else callback.onFailed("No image at asset $prefix$source")
    }
}

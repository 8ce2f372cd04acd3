/*
 * Loads a bitmap from a URL through Glide, with the request tied to the given context, and reports
 * the outcome through the image callback.
 */
package x5

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import u5.ImageCallback
import u5.ImageHandler

/** Loads an image from a URL through Glide. */
class NetworkHandler(private val context: Context) : ImageHandler {
    override fun load(source: String, callback: ImageCallback) {
        Glide.with(context).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onLoaded(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback.onFailed("No image at $source")
            }

            // Clearing the request calls neither callback, so a caller may never hear back for
            // that load.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }
}

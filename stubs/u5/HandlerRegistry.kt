// Stand-in for the registry of the image-loader Flutter plugin (a Dart package, no Maven artifact):
// image handlers by name, and the plugin's entry through which the Dart side asks the handler
// registered under a name for an image.
package u5

import android.graphics.Bitmap
import messaging.MethodResult
import java.io.ByteArrayOutputStream

/** The handler contract: load the image at [source] and answer [callback] once. */
interface ImageHandler {
    fun load(source: String, callback: ImageCallback)
}

interface ImageCallback {
    fun onLoaded(bitmap: Bitmap)
    fun onFailed(message: String)
}

class HandlerRegistry private constructor() {
    private val handlers = mutableMapOf<String, ImageHandler>()

    fun register(handler: ImageHandler, name: String) {
        handlers[name] = handler
    }

    fun handler(name: String): ImageHandler? = handlers[name]

    /** The Dart side's request: a map of width, height and PNG data, or an error. */
    fun loadForDart(name: String, source: String, result: MethodResult) {
        val handler = handlers[name] ?: return result.error("no_handler", name, null)
        handler.load(source, object : ImageCallback {
            override fun onLoaded(bitmap: Bitmap) {
                val out = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                result.success(mapOf("width" to bitmap.width, "height" to bitmap.height, "data" to out.toByteArray()))
            }

            override fun onFailed(message: String) = result.error("load_failed", message, null)
        })
    }

    companion object {
        private val instance = HandlerRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}

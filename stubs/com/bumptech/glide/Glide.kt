// Small working replacement for the Glide image loader (its androidx dependencies are not served
// here), for the calls the app makes: Glide.with(..).asBitmap().load(url).into(target). It reads an
// http(s) URL, a file path or a file: URL off the main thread, decodes it with BitmapFactory and
// answers on the main looper: onResourceReady, or onLoadFailed when nothing could be decoded.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.bumptech.glide.request.target.CustomTarget
import java.io.IOException
import java.net.URL

object Glide {
    @JvmStatic
    fun with(context: Context) = RequestManager()

    @JvmStatic
    fun with(view: View) = RequestManager()
}

class RequestManager {
    fun asBitmap() = RequestBuilder()
}

class RequestBuilder {
    private var url: String? = null

    fun load(url: String?): RequestBuilder {
        this.url = url
        return this
    }

    fun <Y : CustomTarget<Bitmap>> into(target: Y): Y {
        val source = url
        val main = Handler(Looper.getMainLooper())
        Thread {
            val bitmap = try {
                source?.let(::decode)
            } catch (e: IOException) {
                null
            }
            main.post { if (bitmap != null) target.onResourceReady(bitmap, null) else target.onLoadFailed(null) }
        }.start()
        return target
    }

    private fun decode(source: String): Bitmap? = when {
        source.startsWith("http://") || source.startsWith("https://") ->
            URL(source).openStream().use(BitmapFactory::decodeStream)
        source.startsWith("file:") -> BitmapFactory.decodeFile(Uri.parse(source).path)
        else -> BitmapFactory.decodeFile(source)
    }
}

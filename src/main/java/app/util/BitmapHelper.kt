/*
 * Converts bitmaps to lossless PNG bytes and back; decoding returns null when Android can't decode
 * the bytes as an image.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

/** Images travel as encoded PNG bytes, both ways. */
object BitmapHelper {
    fun getByteArrayFromBitmap(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    fun getBitmapFromByteArray(bytes: ByteArray): Bitmap? = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
}

fun Bitmap.toByteArray(): ByteArray = BitmapHelper.getByteArrayFromBitmap(this)

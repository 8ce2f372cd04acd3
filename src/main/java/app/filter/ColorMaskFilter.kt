/*
 * Recolours an image into a flat, opaque silhouette on the GPU. Texels with alpha at or below 0.05
 * become transparent black, and every other texel becomes the mask colour's RGB at alpha 1.0,
 * which drops the texture's own shading and alpha. The colour is an Android ARGB int that the
 * setter and onDrawArraysPre split into four 0..1 floats for the vec4 uniform.
 */
package app.filter

import android.graphics.Color
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class ColorMaskFilter(color: Int) : GPUImageFilter(
    VERTEX_SHADER,
    FRAGMENT_SHADER
) {
    var color = 0
        set(value) {
            field = value
            // Each byte is scaled by 1/255, so 0xFF3366CC gives 0.2, 0.4, 0.8 and 1.0; the alpha
            // part is uploaded, but the shader writes alpha 1.0.
            val floatArray = floatArrayOf(
                Color.red(value) / 255f,
                Color.green(value) / 255f,
                Color.blue(value) / 255f,
                Color.alpha(value) / 255f
            )
            setFloatVec4(colorLocation, floatArray)
        }

    private var colorLocation = 0

    override fun onInit() {
        super.onInit()
        colorLocation = GLES20.glGetUniformLocation(program, "color")
    }

    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        val floatArray = floatArrayOf(
            Color.red(color) / 255f,
            Color.green(color) / 255f,
            Color.blue(color) / 255f,
            Color.alpha(color) / 255f
        )
        setFloatVec4(colorLocation, floatArray)
    }

    init {
        this.color = color
    }

    companion object {
        private const val VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}"

        const val FRAGMENT_SHADER = """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform highp vec4 color;
            
            void main() { 
                lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
                if (textureColor.a <= 0.05) {
                    gl_FragColor = vec4(0, 0, 0, 0);
                } else {
                    gl_FragColor = vec4(color.rgb, 1.0);
                }
            }
        """
    }
}

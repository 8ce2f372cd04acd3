/*
 * Tints an image with one colour on the GPU while keeping its shape: every texel with alpha above
 * zero takes the colour's RGB but keeps its own alpha, so soft edges stay soft. Texels with zero
 * alpha become transparent black. The ARGB int colour is stored in the property, split into 0..1
 * floats, and uploaded both when set and before each draw.
 */
package app.filter

import android.graphics.Color
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class ColorOverlayFilter(color: Int) : GPUImageFilter(
    VERTEX_SHADER,
    FRAGMENT_SHADER
) {
    var color = 0
        set(value) {
            field = value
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

    /**
     * The vec4 is rebuilt on each draw so the upload uses the colorLocation fetched in onInit. For
     * example, 0x80FF0000 uploads 1, 0, 0 and about 0.5, and the shader ignores that last alpha.
     */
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
            uniform lowp vec4 color;
            
            void main() { 
                lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
                if (textureColor.a > 0.0) {
                    gl_FragColor = vec4(color.rgb, textureColor.a);
                } else {
                    gl_FragColor = vec4(0,0,0,0);
                }
            }
        """
    }
}

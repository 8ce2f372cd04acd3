/*
 * Shifts image brightness on the GPU: the shader adds the brightness value to the red, green and
 * blue of each texel whose alpha is above zero, so 0.2 lifts a 0.5 grey to 0.7. Texels with zero
 * alpha become transparent black. The property setter queues an upload, and onDrawArraysPre sends
 * the value again before each draw.
 */
package app.filter

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class BrightnessFilter(brightness: Float): GPUImageFilter(VERTEX_SHADER, FRAGMENT_SHADER) {
    var brightness = 0f
        set(value) {
            field = value
            setFloat(brightnessLocation, value)
        }

    private var brightnessLocation = 0

    override fun onInit() {
        super.onInit()
        brightnessLocation = GLES20.glGetUniformLocation(program, "brightness")
    }

    /**
     * brightnessLocation stays 0 until onInit runs, so this per-draw upload is what reaches the
     * looked-up location.
     */
    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        setFloat(brightnessLocation, brightness)
    }

    init {
        this.brightness = brightness
    }

    companion object {
        private const val VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}"

        const val FRAGMENT_SHADER = """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform lowp float brightness;
            
            void main() {
                lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
                if (textureColor.w > 0.0) {
                    gl_FragColor = vec4((textureColor.rgb + vec3(brightness)), textureColor.w);
                } else {
                    gl_FragColor = vec4(0, 0, 0, 0);
                }
            }
        """
    }
}

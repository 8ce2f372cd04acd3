/*
 * Darkens an image towards its edges on the GPU. The shader measures each texel's distance from
 * the texture centre (0.5, 0.5), multiplies RGB by one minus that distance over 0.5 times
 * intensity, and keeps alpha. center, radius and intensity are stored in properties and pushed to
 * their uniforms when set, and again before each draw once onInit has found the locations.
 */
package app.filter

import android.graphics.PointF
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class VignetteFilter(center: PointF, radius: Float, intensity: Float) : GPUImageFilter(
    VERTEX_SHADER,
    FRAGMENT_SHADER
) {
    var center: PointF = PointF(0f, 0f)
        set(value) {
            field = value
            setPoint(centerLocation, value)
        }

    var intensity: Float = 0f
        set(value) {
            field = value
            setFloat(intensityLocation, value)
        }

    var radius: Float = 0f
        set(value) {
            field = value
            setFloat(radiusLocation, value)
        }

    private var centerLocation = 0
    private var radiusLocation = 0
    private var intensityLocation = 0

    override fun onInit() {
        super.onInit()
        centerLocation = GLES20.glGetUniformLocation(program, "center")
        radiusLocation = GLES20.glGetUniformLocation(program, "radius")
        intensityLocation = GLES20.glGetUniformLocation(program, "intensity")
    }

    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        setPoint(centerLocation, center)
        setFloat(radiusLocation, radius)
        setFloat(intensityLocation, intensity)
    }

    init {
        this.intensity = intensity
        this.center = center
        this.radius = radius
    }

    companion object {
        private const val VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}"

        /**
         * With intensity 0.5, the centre is unchanged, an edge midpoint at distance 0.5 is scaled
         * by 0.5, and a corner at distance about 0.707 by about 0.29. Above an intensity of about
         * 0.707 the corner factor drops below zero, and writes to a normalised colour buffer clamp
         * to black.
         */
        const val FRAGMENT_SHADER =
            """
                uniform sampler2D inputImageTexture;
                varying highp vec2 textureCoordinate;
                
                uniform highp vec2 center;
                uniform lowp float radius;
                uniform lowp float intensity;
                
                void main()
                {
                    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);
                    lowp float d = distance(textureCoordinate, vec2(0.5, 0.5));
                    lowp float darken = 1.0 - (d / 0.5 * intensity);
                    lowp vec3 rgb = textureColor.rgb * darken;
                    gl_FragColor = vec4(vec3(rgb), textureColor.a);
                }
                """
    }
}

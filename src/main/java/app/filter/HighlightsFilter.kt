/*
 * Lifts or lowers the bright part of an image on the GPU through a highlights amount. The shader
 * takes each texel's lightness as the mean of its largest and smallest RGB channel and leaves
 * texels under 0.5 alone. For brighter texels it adds a bump shaped like a two-dimensional
 * Gaussian in the strength and the lightness, then rescales RGB by new over old lightness. The
 * amount is uploaded when set and again before each draw, after onInit has found its uniform.
 */
package app.filter

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * For example, highlights=1 moves lightness 0.8 to about 0.936, which multiplies the three
 * colour channels by about 1.17; alpha is kept.
 */
class HighlightsFilter(highlights: Float) : GPUImageFilter(VERTEX_SHADER, FRAGMENT_SHADER) {

    var highlights = 0f
        set(value) {
            field = value
            setFloat(highlightsLocation, value)
        }

    private var highlightsLocation = 0

    override fun onInit() {
        super.onInit()
        highlightsLocation = GLES20.glGetUniformLocation(program, "highlights")
    }

    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        setFloat(highlightsLocation, highlights)
    }

    init {
        this.highlights = highlights
    }

    companion object {
        private const val VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}"

        /**
         * sign(highlights) makes a negative amount darken by the same bump, so highlights=-1 takes
         * lightness 0.8 to about 0.664 and scales RGB by about 0.83, while 0 changes nothing.
         */
        const val FRAGMENT_SHADER = """
        varying highp vec2 textureCoordinate;
        uniform sampler2D inputImageTexture;
            
        uniform lowp float highlights;
            
        const lowp float a = 1.357697966704323E-01;
        const lowp float b = 1.006045552016985E+00;
        const lowp float c = 4.674339906510876E-01;
        const lowp float d = 8.029414702292208E-01;
        const lowp float e = 1.127806558508491E-01;

        void main() {
            highp vec4 color = texture2D(inputImageTexture, textureCoordinate.xy);
            lowp float maxx = max(color.r, max(color.g, color.b));
            lowp float minx = min(color.r, min(color.g, color.b));
            lowp float lum = (maxx+minx)/2.0;
            lowp float x1 = abs(highlights);
            lowp float x2 = lum;
            lowp float lum_new =  lum < 0.5 ? lum : lum+ a * sign(highlights) * exp(-0.5 * (((x1-b)/c)*((x1-b)/c) + ((x2-d)/e)*((x2-d)/e)));
            // gl_FragColor = color * lum_new / lum;
            gl_FragColor = vec4(color.rgb * (lum > 0.0 ? lum_new / lum : 1.0), color.a);
        }
        """
    }
}

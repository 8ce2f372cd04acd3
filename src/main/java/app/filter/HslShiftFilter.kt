/*
 * Applies per-colour-range adjustments on the GPU, driving a fragment shader read from the
 * fragment_hsl.glsl asset with seven arrays: skin, red, orange, yellow, green, blue and purple.
 * Each DoubleArray is kept in its property, converted to a FloatArray and uploaded as the array
 * uniform of the same name, once when set and again before every draw. How the shader reads the
 * numbers is defined by the asset. The uniform locations are looked up in onInit, so they hold 0
 * before then.
 */
package app.filter

import android.opengl.GLES20
import com.renmevo.youyuanspace.MainActivity
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import java.io.BufferedReader
import java.io.InputStreamReader

class HslShiftFilter(
    skinShift: DoubleArray,
    redShift: DoubleArray,
    orangeShift: DoubleArray,
    yellowShift: DoubleArray,
    greenShift: DoubleArray,
    blueShift: DoubleArray,
    purpleShift: DoubleArray
) : GPUImageFilter(VERTEX_SHADER, fragmentShader) {
    private var skinShiftLocation = 0
    var skinShift = doubleArrayOf()
        set(value) {
            field = value
            // Each element is narrowed from Double to Float before upload, so the shader sees the
            // values only at single precision.
            setFloatArray(skinShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    private var redShiftLocation = 0
    var redShift = doubleArrayOf()
        set(value) {
            field = value
            setFloatArray(redShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    private var orangeShiftLocation = 0
    var orangeShift = doubleArrayOf()
        set(value) {
            field = value
            setFloatArray(orangeShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    private var yellowShiftLocation = 0
    var yellowShift = doubleArrayOf()
        set(value) {
            field = value
            setFloatArray(yellowShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    private var greenShiftLocation = 0
    var greenShift = doubleArrayOf()
        set(value) {
            field = value
            setFloatArray(greenShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    private var blueShiftLocation = 0
    var blueShift = doubleArrayOf()
        set(value) {
            field = value
            setFloatArray(blueShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    private var purpleShiftLocation = 0
    var purpleShift = doubleArrayOf()
        set(value) {
            field = value
            setFloatArray(purpleShiftLocation, value.map { it.toFloat() }.toFloatArray())
        }

    override fun onInit() {
        super.onInit()
        skinShiftLocation = GLES20.glGetUniformLocation(program, "skinShift")
        redShiftLocation = GLES20.glGetUniformLocation(program, "redShift")
        orangeShiftLocation = GLES20.glGetUniformLocation(program, "orangeShift")
        yellowShiftLocation = GLES20.glGetUniformLocation(program, "yellowShift")
        greenShiftLocation = GLES20.glGetUniformLocation(program, "greenShift")
        blueShiftLocation = GLES20.glGetUniformLocation(program, "blueShift")
        purpleShiftLocation = GLES20.glGetUniformLocation(program, "purpleShift")
    }

    /**
     * All seven arrays are rebuilt and sent again on each draw, so an array set before onInit
     * still reaches the shader once the real locations are known.
     */
    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        setFloatArray(skinShiftLocation, skinShift.map { it.toFloat() }.toFloatArray())
        setFloatArray(redShiftLocation, redShift.map { it.toFloat() }.toFloatArray())
        setFloatArray(orangeShiftLocation, orangeShift.map { it.toFloat() }.toFloatArray())
        setFloatArray(yellowShiftLocation, yellowShift.map { it.toFloat() }.toFloatArray())
        setFloatArray(greenShiftLocation, greenShift.map { it.toFloat() }.toFloatArray())
        setFloatArray(blueShiftLocation, blueShift.map { it.toFloat() }.toFloatArray())
        setFloatArray(purpleShiftLocation, purpleShift.map { it.toFloat() }.toFloatArray())
    }

    init {
        this.skinShift = skinShift
        this.redShift = redShift
        this.orangeShift = orangeShift
        this.yellowShift = yellowShift
        this.greenShift = greenShift
        this.blueShift = blueShift
        this.purpleShift = purpleShift
    }

    companion object {
        private const val VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}"

        // Read once from the assets; empty while no context is available.
        val fragmentShader: String by lazy {
            // The superclass constructor reads this value when the first HslShiftFilter is built,
            // and lazy caches the result. If no context exists at that moment, every later filter
            // gets the empty source as well. If opening the asset throws, nothing is cached and
            // the next access tries again.
            if (MainActivity.getAppContext() == null) {
                ""
            } else {
                val stream = MainActivity.getAppContext()!!.resources.assets.open("fragment_hsl.glsl")
                val reader = BufferedReader(InputStreamReader(stream))
                val build = StringBuilder()
                // use closes the reader, and with it the asset stream, whether the loop ends
                // normally or throws.
                reader.use {
                    while (true) {
                        val line = reader.readLine() ?: break
                        // readLine strips line ends, so each one is added back; without them, a
                        // GLSL // comment would swallow the rest of the source and preprocessor
                        // lines would merge.
                        build.append(line)
                        build.append("\n")
                    }
                }
                build.toString()
            }
        }
    }
}

/*
 * Scales a width/height pair to a target size while keeping its aspect ratio, either covering the
 * target or fitting inside it. Both methods start from a copy of the target and recompute one
 * side, truncating to an int.
 */
package app.font

data class CustomSize(
    var width: Int,
    var height: Int
) {
    /**
     * Covers the minimum: for 100x50 against 200x200 the height ratio 4 wins, so width becomes
     * 200/50*100, giving 400x200.
     */
    fun scaleToMinimum(minimumSize: CustomSize): CustomSize {
        if (width == 0 || height == 0) {
            return this
        }

        // Calculate the scale ratio.
        val widthScaleRatio = minimumSize.width.toFloat() / this.width
        val heightScaleRatio = minimumSize.height.toFloat() / this.height

        val scaledSize = minimumSize.copy()
        if (widthScaleRatio > heightScaleRatio) {
            scaledSize.height = (minimumSize.width.toFloat() / this.width * this.height).toInt()
        } else if (heightScaleRatio > widthScaleRatio) {
            scaledSize.width = (minimumSize.height.toFloat() / this.height * this.width).toInt()
        }
        return scaledSize
    }

    /**
     * Fits inside the bounds: for 100x50 in 200x200 the width ratio 2 is smaller, so height
     * becomes 200/100*50, giving 200x100.
     */
    fun scaleToFit(boundingSize: CustomSize): CustomSize {
        if (width == 0 || height == 0) {
            return this
        }

        // Calculate scale ratios for width and height.
        val widthScaleRatio = boundingSize.width.toFloat() / this.width
        val heightScaleRatio = boundingSize.height.toFloat() / this.height

        val scaledSize = boundingSize.copy()
        if (widthScaleRatio < heightScaleRatio) {
            scaledSize.height = (boundingSize.width.toFloat() / this.width * this.height).toInt()
        } else if (heightScaleRatio < widthScaleRatio) {
            scaledSize.width = (boundingSize.height.toFloat() / this.height * this.width).toInt()
        }
        return scaledSize
    }
}

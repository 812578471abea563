/*
 * Builds fixed-shape nested float and byte arrays. The float arrays take their cell values from
 * the ConstantFloatFunction and ZeroFloatFunction objects, with the outer index always 0.
 */
package ai.jalbevan.passiosdk

object ArrayFactory {
    fun createFloatCube(): Array<Array<FloatArray?>?> {
        val constantFloatFunction = ConstantFloatFunction
        val array = arrayOfNulls<Array<FloatArray?>>(1)
        val matrix: Array<FloatArray?> = arrayOfNulls(5)
        val index = 0
        // Fills a single 5×4 matrix with ConstantFloatFunction(0, row, column), converted to
        // float, and stores it in the only outer slot.
        for (row in 0..4) {
            val values = FloatArray(4)
            for (column in 0..3) {
                values[column] =
                    constantFloatFunction(index, row, column)
                        .toFloat()
            }
            matrix[row] = values
        }
        array[index] = matrix
        return array
    }

    fun createFloatMatrix(i: Int): Array<FloatArray?> {
        val zeroFloatFunction = ZeroFloatFunction
        val array = arrayOfNulls<FloatArray>(1)
        val values = FloatArray(i)
        val index = 0
        // With i = 0 the loop is skipped and the single row is an empty FloatArray. A negative i
        // makes FloatArray(i) throw.
        for (column in 0 until i) {
            values[column] =
                zeroFloatFunction(
                    index,
                    column,
                ).toFloat()
        }
        array[index] = values
        return array
    }

    /**
     * Returns three empty slots, so callers must fill or null-check every row.
     */
    fun createByteMatrix(): Array<ByteArray?> {
        val array = arrayOfNulls<ByteArray>(3)
        for (i in 0..2) array[i] = null
        return array
    }
}

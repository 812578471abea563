/*
 * Converts bytes to uppercase hex text and back, two characters per byte; an odd trailing
 * character decodes as a single digit.
 */
package ai.jalbevan.passiosdk

fun ByteArray.toHexString(): String {
    return this.joinToString(separator = "", transform = HexByteFormatter)
}

fun String.hexToBytes(): ByteArray {
    return this.chunked(2)
        .map { chunk -> chunk.uppercase().toInt(radix = 16).toByte() }
        .toByteArray()
}

/*
 * Converts byte arrays to uppercase hex text and back, using two characters per byte.
 */
package ai.jalbevan.passiosdk

fun ByteArray.toHexString() : String {
    return this.joinToString("", transform = ByteHexFormatter.instance)
}

fun String.hexToBytes() : ByteArray {
    return this.chunked(2)
        .map { it.uppercase().toInt(16).toByte() }
        .toByteArray()
}

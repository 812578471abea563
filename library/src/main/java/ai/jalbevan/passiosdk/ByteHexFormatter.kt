/*
 * Formats one byte as two uppercase hex digits, masking to 0–255 first so that -1 becomes "FF".
 */
package ai.jalbevan.passiosdk

internal class ByteHexFormatter private constructor() : Function1<Byte, String> {

    override fun invoke(b: Byte): String {
        return String.format("%02X", b.toInt() and 0xff)
    }

    companion object {
        @JvmField
        val instance: ByteHexFormatter = ByteHexFormatter()
    }
}

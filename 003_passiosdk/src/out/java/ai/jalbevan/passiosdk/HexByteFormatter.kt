/*
 * Formats one byte as two uppercase hex digits; masking to 0xFF makes -1 print as FF.
 */
package ai.jalbevan.passiosdk

object HexByteFormatter : (Byte) -> String {
    override fun invoke(b: Byte): String {
        return String.format("%02X", (b.toInt() and 0xFF))
    }
}

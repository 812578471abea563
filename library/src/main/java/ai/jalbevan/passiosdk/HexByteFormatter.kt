/*
 * Formats one byte as two uppercase hex digits, e.g. byte -1 gives "FF".
 */
package ai.jalbevan.passiosdk

object HexByteFormatter : (Byte) -> String {

    /**
     * Masking with 0xff turns signed bytes into 0..255, so -1 prints as FF rather than a negative
     * value.
     */
    override fun invoke(value: Byte) = "%02X".format(value.toInt() and 0xff)
}

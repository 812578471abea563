/*
 * Formats a number's low byte as two uppercase hex digits; for example, 255 gives "FF".
 */
package ai.jalbevan.passiosdk

object ByteToHex : Function1<Any?, String> {
    override fun invoke(p1: Any?): String {
        val byteValue = (p1 as Number).toByte()
        return String.format("%02X", byteValue.toInt() and 0xff)
    }
}

package ai.jalbevan.passiosdk

import java.util.Locale

/**
 * Input must be a Number, or the cast throws ClassCastException. Values are truncated to a byte,
 * so 255 and -1 both give "FF".
 */
object ByteToHexFunction : (Any?) -> String {
    override fun invoke(p1: Any?): String {
        // Formats the byte as an unsigned two-digit uppercase hex value
        return (p1 as Number).toByte().toUByte().toString(16).padStart(2, '0').uppercase(Locale.ROOT)
    }
}

/*
 * Returns the second dot-separated part as an Int, e.g. "1.9.22" gives 9; input without a dot
 * throws.
 */
package ai.jalbevan.passiosdk

internal object VersionParser {
    fun parseMinorVersion(kotlinVersionString: String):Int {
        val parts = kotlinVersionString.split(".")
        val minor = parts[1]
        return minor.toInt()
    }
}

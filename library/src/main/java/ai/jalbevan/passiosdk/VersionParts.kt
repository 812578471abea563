/*
 * Splits a dotted version string into major, minor (as Int) and patch parts.
 */
package ai.jalbevan.passiosdk

internal object VersionParts {
    fun getMinor(version: String): Int = version.split(".").let { it[1].toInt() }

    fun getPatch(version: String): String = version.split(".").let { it[2] }

    fun getMajor(version: String): String = version.split(".").let { it[0] }
}

package ai.jalbevan.passiosdk

/**
 * Helper for reading parts of a version string.
 */
abstract class VersionParser {
    companion object {
        /**
         * Extracts the minor version number from the version string.
         *
         * For example, for a version string "2.3.1", this method returns 3.
         * @param version: The version string in the format "major.minor.patch".
         * @return The minor version number.
         */
        @JvmStatic
        fun parseMinorVersion(version: String): Int {
            // At least two dot-separated parts are required. "2.3" gives 3, "2" throws
            // IndexOutOfBoundsException, and "2.x" throws NumberFormatException.
            val parts = version.split(".")
            return parts[1].toInt()
        }
    }
}

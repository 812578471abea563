package ai.jalbevan.passiosdk

internal object FileNameParser {
    /**
     * Returns major from version `[major].[minor].[patch]`
     * @param version Version
     * @return Major of version.
     */
    fun getMajorVersion(version: String): String {
        // For "2.14.3" this returns "2". A string without dots is returned whole.
        return version.split(".")[0]
    }

    /**
     * Returns minor from version `[major].[minor].[patch]`
     * @param version Version
     * @return Minor of version
     */
    fun getMinorVersion(version: String): Int {
        // Throws if there is no second part or it is not an integer.
        return version.split(".")[1].toInt()
    }

    /**
     * Returns patch from version `[major].[minor].[patch]`
     * @param version Version
     * @return Patch of version
     */
    fun getPatchVersion(version: String): String {
        return version.split(".")[2]
    }
}

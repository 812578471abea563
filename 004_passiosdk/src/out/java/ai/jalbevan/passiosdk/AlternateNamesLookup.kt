package ai.jalbevan.passiosdk

class AlternateNamesLookup(private val source: ParsedJsonObject) : () -> List<String> {
    override fun invoke(): List<String> {
        val array = JsonUtils.getArrayOrNull(source, "alternateNames")
        // A missing "alternateNames" array yields an empty list, never null.
        return (if (array == null) null else JsonUtils.toStringList(array)) ?: emptyList()
    }
}

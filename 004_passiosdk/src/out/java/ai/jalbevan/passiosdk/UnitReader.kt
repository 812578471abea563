package ai.jalbevan.passiosdk

class UnitReader(
    private val outerKlass: ParsedJsonObject2
) : Function0<String?> {
    override fun invoke(): String? {
        // Reads the optional "unit" field through getStringOrNull.
        return PropertyReader.getStringOrNull(outerKlass, "unit")
    }
}

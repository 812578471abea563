package ai.jalbevan.passiosdk

class UnitGetter(private val source: LazyValueJson) : Function0<String?> {
    override fun invoke(): String? {
        // Lazy read of the "unit" field, which may yield null.
        return LazyHelper.getStringOrNull(source, "unit")
    }
}

package ai.jalbevan.passiosdk

internal class WeightLookup(private val source: LazyJsonObject5) : () -> LazyJsonObject3? {
    /**
     * Deferred read of the "weight" object, which may yield null.
     */
    override fun invoke(): LazyJsonObject3? =
        getObjectOrNull(source, "weight", LazyJsonObject3Factory) as LazyJsonObject3?
}

package ai.jalbevan.passiosdk

class WeightLookup(private val source: LazyJsonObject5) : () -> LazyJsonObject3? {
    /**
     * Deferred read of the "weight" object, which may yield null.
     */
    override fun invoke(): LazyJsonObject3? =
        JsonUtils.getObjectOrNull(source, "weight", LazyJsonObject3Constructor) as LazyJsonObject3?
}

package ai.jalbevan.passiosdk

internal object LazyJsonObject6Factory : Function1<String, LazyJsonObject6> {
    override operator fun invoke(obj: String): LazyJsonObject6 {
        // This never returns null.
        return LazyJsonObject6(obj)
    }
}

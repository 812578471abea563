package ai.jalbevan.passiosdk

internal object LazyJsonObject6Factory : Function1<String, LazyJsonObject6?> {
    override operator fun invoke(obj: String): LazyJsonObject6? {
        // Despite the nullable return type, this never returns null.
        return LazyJsonObject6(obj)
    }
}

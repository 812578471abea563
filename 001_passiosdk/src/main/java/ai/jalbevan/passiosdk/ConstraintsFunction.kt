package ai.jalbevan.passiosdk

/**
 * Factory that builds a LazyJsonObject5 from a raw JSON string.
 */
internal object ConstraintsFactory : (String) -> LazyJsonObject5 {
  override fun invoke(json: String): LazyJsonObject5 {
    return LazyJsonObject5(json)
  }
}

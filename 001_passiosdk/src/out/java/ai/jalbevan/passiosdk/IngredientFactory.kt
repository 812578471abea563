/*
 * Wraps one raw JSON string in a record; the ingredients getter uses it as its element factory.
 */
package ai.jalbevan.passiosdk

object IngredientFactory : (String) -> LazyJsonRecord {
    override fun invoke(json: String): LazyJsonRecord = LazyJsonRecord(json)
}

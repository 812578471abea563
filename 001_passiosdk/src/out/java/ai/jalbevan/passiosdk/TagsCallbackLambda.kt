/*
 * Passes the callback null for a null body; otherwise it passes every distinct tag from the first
 * lazy field's barcode entries, and entries without tags add none.
 */
package ai.jalbevan.passiosdk

internal class TagsCallbackLambda(private val callback: ListResultHandler) : (LazyJsonModel?) -> Unit {
    override fun invoke(body: LazyJsonModel?) {
        if (body == null) {
            callback(null)
        } else {
            val model = body.lazyFields.value.first() as FoodSearchJson
            val items = model.barcodeLazy.value.map {it.tags.value ?: emptySet()}
            callback(items.flatten().distinct())
        }
    }
}

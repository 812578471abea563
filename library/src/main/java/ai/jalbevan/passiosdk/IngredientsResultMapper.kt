/*
 * Collects the tags of every ingredient in the first item of a search result into a de-duplicated
 * list. It passes null when there is no result and an empty list when there are no items.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

internal class IngredientsResultMapper(val onResult: (List<String>?) -> Unit) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val searchResult: JsonSearchResult? = result as JsonSearchResult?
        if (searchResult == null) {
            onResult(null)
        } else {
            // Only the first group is read; an empty results list yields an empty list.
            val group = (searchResult.results.value as List<*>).firstOrNull() as SearchResponseItem?
                ?: return onResult(emptyList())
            // LinkedHashSet drops repeats but keeps first-seen order: tags [a, b] then [b, c] give
            // [a, b, c].
            val ingredients = LinkedHashSet<String>()
            var iterator1 = (group.ingredients as List<*>).iterator()

            while (iterator1.hasNext()) {
                val images = (iterator1.next() as JsonFoodItem).tags.value
                // Ingredients with no tags are skipped.
                if (images != null) {
                    ingredients.addAll(images)
                }
            }
            
            onResult(ingredients.toList())
        }
    }
}

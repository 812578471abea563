/*
 * Receives a looked-up reference and, when one exists, starts a food search request with it. A
 * null reference ends the chain by passing null to the callback, and no request is made.
 */
package ai.jalbevan.passiosdk

internal class ReferenceLookupHandler(
    val foodName : String,
    val locale : String,
    val callback: (ParsedSearchResult?) -> Unit,
    val isVerified: Boolean
) : (String?) -> Unit {
    override fun invoke(reference: String?) {
        if (reference == null) {
            callback(null)
            return
        }

        val resolvedLocale = locale
        JalbevanFoodApi.searchFoodRequest(reference, foodName, isVerified, resolvedLocale, callback)
    }
}

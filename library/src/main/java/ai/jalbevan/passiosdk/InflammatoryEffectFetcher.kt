/*
 * Given a token, starts an asynchronous "fetchInflammatoryEffectData" lookup for the code; a null
 * token reports null to the callback at once.
 */
package ai.jalbevan.passiosdk

class InflammatoryEffectFetcher(
    private val code: String,
    private val callback: (Any?) -> Unit
) : (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            callback(null)
        } else {
            // FetchTokenAction and InflammatoryEffectsMapper both receive the same callback, so
            // either path reports to one place.
            FoodLookup.fetchFoodItemsAsync(
                token,
                code,
                "fetchInflammatoryEffectData",
                FetchTokenAction(code, callback),
                InflammatoryEffectsMapper(callback)
            )
        }
    }
}

/*
 * Takes a token and starts an async nutrient search for the stored query. A null token instead
 * sends an error result to the callback, and no search starts.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class TokenFetchHandler(
    private val callback: ResultForwarder,
    private val query: String
) : (String?) -> Unit {

    override fun invoke(token: String?) {
        if (token == null) {
            callback.invoke(JalbevanResult.Error("Could not fetch token"))
            return
        } else {
            searchAsync(
                token,
                query,
                "fetchNutrientJSON",
                TokenRequestAction(this@TokenFetchHandler.callback, this@TokenFetchHandler.query),
                NutrientsParser(this@TokenFetchHandler.callback)
            )
        }
    }
}

/*
 * Routes a fetch result into an AdvisorConversation. Errors are logged and reported as
 * JalbevanResult.Error, a String success is parsed by the advisor, and completion starts an
 * ingredient-match search with the stored response and query.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

class IngredientsFetchCallback(
    val advisor: AdvisorConversation,
    val response: JalbevanAdvisorResponse,
    val query: String,
    val onResult: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
) : ResultCallback<Any?> {
    override fun onError(
        message: String,
        code: Int
    ) {
        val error = "Could not fetchIngredients: $message"
        PasLog.error(AdvisorConversation::class.java.simpleName, error)
        onResult(JalbevanResult.Error(error))
    }

    override fun onComplete() {
        advisor.searchIngredientMatches(response, query, onResult)
    }

    override fun onSuccess(result: Any?) {
        // This local name shadows the response field; a result that is not a String throws
        // ClassCastException.
        val response = result as String
        onResult(advisor.parseAdvisorResponse(response))
    }
}

/*
 * Handles a two-stage operation. A Boolean success or an error message goes to the handler as a
 * JalbevanResult. On completion it requests an auth token, submits the food item through
 * FoodItemSubmitter, and routes token errors through ErrorResultForwarder.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal class FoodItemTokenCallback(
    val callback: ResultHandler,
    val foodItem: JalbevanFoodItem
) : ResultCallback2 {

    override fun onSuccess(result: Any?) {
        val success = result as Boolean
        callback.invoke(JalbevanResult.Success(success))
    }

    override fun onError(errorMessage: String, errorCode: Int) {
        callback.invoke(JalbevanResult.Error(errorMessage))
    }

    override fun onComplete() {
        // Completion throws unless the token service singleton already exists.
        val tokenService = AuthTokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.requestToken(
            FoodItemSubmitter(callback, foodItem),
            ErrorResultForwarder(callback)
        )
    }

}

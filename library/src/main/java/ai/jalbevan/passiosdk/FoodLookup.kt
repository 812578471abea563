/*
 * Issues GET requests to NativeUtils' refCodeUrl through the shared NetworkTaskExecutor. The token
 * goes in the Authorization header and, when set, SdkSettings.licenseKey goes in Localization-ISO.
 * fetchFoodItemsAsync hands the response to a SearchCallback. fetchFoodByRefCode waits for the
 * response and builds a JalbevanFoodItem from the first search result.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult

internal object FoodLookup {
    fun fetchFoodItemsAsync(
        token: String,
        url: String,
        nativeMethodName: String,
        onStart: () -> Unit,
        onComplete: (JsonSearchResult?) -> Unit,
    ) {
        val refCodeUrl = NativeUtils.getInstance().refCodeUrl
        val headers = mutableMapOf("Authorization" to token)

        // Optional localization header
        val licenseKey = SdkSettings.licenseKey
        if (licenseKey != null) {
            headers["Localization-ISO"] = licenseKey
        }

        val task = HttpsGetTask(refCodeUrl + url, headers)
        // The shared executor is created on first use and reused by every later call.
        if (NetworkTaskExecutor.instance == null) {
            val executor = NetworkTaskExecutor()
            NetworkTaskExecutor.instance = executor
        }
        // nativeMethodName travels with the task, and onStart and onComplete both reach the
        // executor wrapped in one SearchCallback.
        NetworkTaskExecutor.instance!!.executeNamed(task, SearchCallback(onComplete, onStart), nativeMethodName)
    }

    fun fetchFoodByRefCode(refCode: String): JalbevanResult<JalbevanFoodItem> {
        // Without a TokenService instance this throws instead of returning an Error.
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        // A null token skips the block and yields Error("Could not fetch token") from the elvis at
        // the end.
        return tokenService.getToken()?.let { token ->
            val header = token
            val refCodeUrl = NativeUtils.getInstance().refCodeUrl
            val headers = mutableMapOf("Authorization" to header)

            // Optional localization header
            val licenseKey = SdkSettings.licenseKey
            if (licenseKey != null) {
                headers["Localization-ISO"] = licenseKey
            }

            val task = HttpsGetTask(refCodeUrl + refCode, headers)
            if (NetworkTaskExecutor.instance == null) {
                val executor = NetworkTaskExecutor()
                NetworkTaskExecutor.instance = executor
            }
            // The response is returned directly, so this call waits on the calling thread. A null
            // response returns an Error from the whole method, not just from let.
            val response = NetworkTaskExecutor.instance!!.submitAndWait(task) as String?
                ?: return JalbevanResult.Error("Could not fetch refCode: $refCode")

            try {
                // An empty results list throws here and is turned into
                // an Error below.
                val searchItem = JsonSearchResult(response).results.value.first()
                // Portion size is decoded from refCode itself, not from the response.
                val portionSize = MealMetadataUtils.decodeShortNameFlag(refCode)
                val foodItem = JalbevanFoodItem.fromSearchResponse(searchItem, portionSize)
                JalbevanResult.Success(foodItem)
            } catch (e: Exception) {
                // Any parse or build failure returns this Error from the whole method.
                return JalbevanResult.Error("Could not parse result for refCode: $refCode")
            }
        } ?: JalbevanResult.Error("Could not fetch token")
    }

}

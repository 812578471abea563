/*
 * Once a token is supplied, builds a product report from refCode, productCode and notes. It posts
 * the report as JSON through the shared NetworkTaskExecutor, and ReportProductCallback receives
 * the outcome for callback.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONArray
import org.json.JSONObject

internal class ReportProductRequest(
    private val refCode: String,
    private val productCode: String,
    private val notes: List<String>?,
    private val callback: (JalbevanResult<Boolean>) -> Unit,
) : (String) -> Unit {
    override fun invoke(token: String) {
        val json = JSONObject()
        // Empty codes and null notes are left out. For example, refCode "", productCode "42" and
        // notes null give {"productCode":"42"}, while an empty notes list is sent as [].
        if (refCode.isNotEmpty()) json.put("refCode", refCode)
        if (productCode.isNotEmpty()) json.put("productCode", productCode)
        if (notes != null) json.put("notes", JSONArray(notes))
        val serializedBody = json.toString()
        val headers = mapOf(
            "Content-Type" to "application/json",
            "Authorization" to token,
        )
        val task = PostRequest(
            "https://api.nutrition-sdk.example/v2/products/food/report/product",
            headers,
            serializedBody,
        )
        // Created lazily, as in FoodLookup, and shared afterwards.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val executor = NetworkTaskExecutor.instance!!
        executor.executeAsync(
            task,
            ReportProductCallback(refCode, productCode, notes, callback),
            ConfigValueLambda(task),
        )
    }
}

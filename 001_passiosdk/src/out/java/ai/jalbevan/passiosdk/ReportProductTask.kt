/*
 * Sends a product report to the food API and reports the outcome through a SearchResultCallback.
 * onComplete checks that a reference or product code is present, asks the shared AuthTokenService
 * for a token, builds the JSON body and headers, and queues a POST on the shared NetworkClient. A
 * fresh ReportProductTask with the same fields is that request's result handler, so its onSuccess
 * and onError turn the response into a JalbevanResult. AuthTokenService.instance must exist before
 * onComplete runs.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.json.JSONArray
import org.json.JSONObject

internal class ReportProductTask(
    private val callback: SearchResultCallback,
    private val refCode: String,
    private val productCode: String,
    private val notes: MutableList<String>?
) : ResultCallback2 {
    public override fun onComplete() {
        // Only both codes being empty is rejected up front, and one non-empty code is enough.
        if (this.refCode.length == 0 && this.productCode.length == 0) {
            this.callback.invoke(JalbevanResult.Error("Either productCode or refCode must be supplied"))
        } else {
            val fetcher = AuthTokenService.instance
            if (fetcher == null) {
                // Unlike the empty-code case, a missing token service is thrown rather than
                // delivered to the callback.
                throw IllegalAccessException("Token Service instance wasn't created")
            } else {
                // Token errors reach the callback as JalbevanResult.Error.
                fetcher.requestToken(
                    { token ->
                        val `object` = JSONObject()
                        // Empty codes are left out of the body rather than sent as empty strings,
                        // e.g. refCode "" and productCode "123" give {"productCode":"123"}.
                        if (this.refCode.length > 0) {
                            `object`.put("refCode", this.refCode)
                        }

                        if (this.productCode.length > 0) {
                            `object`.put("productCode", this.productCode)
                        }

                        if (this.notes != null) {
                            `object`.put("notes", JSONArray(this.notes))
                        }

                        val body = `object`.toString()
                        val headers: MutableMap<String?, String?> = mutableMapOf(
                            "Content-Type" to "application/json",
                            "Authorization" to token
                        )
                        // Each of the three optional headers is added only when its preference is
                        // set, and appVersion is also skipped when empty.
                        val sessionToken = SdkPreferences.sessionToken
                        if (sessionToken != null) {
                            headers.put("Localization-ISO", sessionToken)
                        }

                        val appVersion = SdkPreferences.appVersion
                        if (appVersion != null && appVersion.length > 0) {
                            headers.put("Jalbevan-Search-Config", appVersion)
                        }

                        val locale = SdkPreferences.locale
                        if (locale != null) {
                            headers.put("Jalbevan-Product-Localization", locale)
                        }

                        val task = PostJsonTask(
                            "https://api.passiolife.com/v2/products/food/report/product",
                            headers,
                            body
                        )
                        // Creates and stores a NetworkClient on first use so that later calls
                        // share it.
                        val networkClient = NetworkClient.instance
                            ?: NetworkClient()
                                .also { NetworkClient.instance = it }
                        networkClient.executeAsync(
                            task,
                            ReportProductTask(
                                this.callback, this.refCode, this.productCode, this.notes
                            ),
                            { task.execute() }
                        )
                    },
                    { errorMessage -> this.callback.invoke(JalbevanResult.Error(errorMessage)) }
                )
            }
        }
    }

    public override fun onError(message: String, code: Int) {
        this.callback.invoke(JalbevanResult.Error(message))
    }

    public override fun onSuccess(result: Any) {
        // A success result that is not a Boolean throws ClassCastException here.
        this.callback.invoke(JalbevanResult.Success((result as Boolean)))
    }
}

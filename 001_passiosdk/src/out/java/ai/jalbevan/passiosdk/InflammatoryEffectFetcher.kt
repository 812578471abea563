/*
 * Continues after a token request: a null token reports null to the callback, otherwise it starts
 * an asynchronous search for the stored reference code, labelled fetchInflammatoryEffectData.
 */
package ai.jalbevan.passiosdk

internal class InflammatoryEffectFetcher(
    private val callback: InflammatoryCallback,
    private val refCode: String
) : (String?) -> Unit {
    public override fun invoke(token: String?) {
        if (token == null) {
            this.callback.invoke(null)
        } else {
            searchAsync(
                token,
                this.refCode,
                "fetchInflammatoryEffectData",
                ReferralRequest(this.callback, this.refCode),
                InflammatoryEffectsMapper(this.callback)
            )
        }
    }
}

/*
 * Forwards each token, with the stored owner, key, callback and refresh flag, to
 * UsageTracker.sendUsage.
 */
package ai.jalbevan.passiosdk

internal class TokenCallback2(val callback: Activation?, val owner: UsageTracker, val key: String, val refresh: Boolean): (String) -> Unit {
    override fun invoke(token: String) {
        UsageTracker.sendUsage(owner, key, token, callback, refresh)
    }
}

/*
 * Routes ResultCallback errors by code: 429, HTTP Too Many Requests, goes to onRateLimited, and
 * any other code goes to the one-argument onError.
 */
package ai.jalbevan.passiosdk

internal abstract class RateLimitAwareCallback<T> :  ResultCallback<T> {
    override fun onError(message: String, code: Int) {
        if (code == 429) {
            onRateLimited(message)
        } else {
            onError(message)
        }
    }
    abstract fun onRateLimited(error: String)
    abstract fun onError(error: String)
}

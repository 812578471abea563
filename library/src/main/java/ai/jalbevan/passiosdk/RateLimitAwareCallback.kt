/*
 * Routes ResultCallback errors by status code: 429 goes to onRateLimited, and every other code
 * goes to onFailure.
 */
package ai.jalbevan.passiosdk

abstract class RateLimitAwareCallback<T> : ResultCallback<T> {

    final override fun onError(message: String, code: Int) {
        // 429: Too Many Requests
        if (code == 429) {
            onRateLimited(message)
        } else {
            onFailure(message)
        }
    }

    abstract fun onRateLimited(message: String)

    abstract fun onFailure(message: String)
}

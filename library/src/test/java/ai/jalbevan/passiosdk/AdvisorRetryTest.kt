/*
 * Checks that RetryingCallback asks for a new token only on a 429 status with attempts left. Any
 * other failure is reported with the route name, the argument and the server message. The token
 * service refuses at once, so each outcome is recorded synchronously.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdvisorRetryTest {

    /** Counts token requests and refuses each, as the licence and token routes do. */
    private class RefusingTokenService : TokenService(RuntimeEnvironment.getApplication(), "test") {
        /**
         * Counts fetchToken calls; the test expects one in total.
         */
        var requests = 0
        override fun fetchToken(callback: (String) -> Unit, errorCallback: (String) -> Unit) {
            requests++
            errorCallback("refused")
        }
        override fun createAuthPayload() = ""
    }

    @After
    fun clearTokenService() {
        // Reset so the refusing service does not carry over into later tests.
        TokenService.instance = null
    }

    @Test
    fun onlyRateLimitingIsRetriedAndOnlyWhileAttemptsRemain() {
        val tokens = RefusingTokenService()
        TokenService.instance = tokens
        val results = mutableListOf<JalbevanResult<List<JalbevanAdvisorFoodInfo>>>()
        fun callback(attempts: Int) =
            RetryingCallback(attempts, AdvisorResponseUtils(), "invisibleIngredientSuggestions", "apple", "fetchHiddenIngredients") { results.add(it) }

        // With one attempt left, the 429 triggers a token fetch, and its refusal is reported as
        // the result.
        callback(1).onError("Too many requests", 429)
        assertEquals(1, tokens.requests)
        assertEquals(JalbevanResult.Error("Could not fetch token"), results.last())

        callback(0).onError("Too many requests", 429)
        callback(2).onError("Server error", 500)
        assertEquals(1, tokens.requests)
        // drop(1) skips the token error recorded by the first call.
        assertEquals(
            listOf(
                JalbevanResult.Error("Could not fetch invisibleIngredientSuggestions for argument apple: Too many requests"),
                JalbevanResult.Error("Could not fetch invisibleIngredientSuggestions for argument apple: Server error")
            ),
            results.drop(1)
        )
    }
}

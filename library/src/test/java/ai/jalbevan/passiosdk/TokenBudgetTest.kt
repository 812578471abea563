package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import java.security.cert.Certificate
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class TokenBudgetTest {

    @Test
    fun usageHeadersReachTheHookUnderTheRequestName() {
        val budgets = mutableListOf<JalbevanTokenBudget>()
        RegistryHolder.hook = object : ExtensionHook {
            override fun onTokenBudgetUsage(usage: JalbevanTokenBudget) { budgets.add(usage) }
        }
        val answer = object : HttpsURLConnection(URL("https://localhost/")) {
            override fun getHeaderFields() = mapOf(
                "X-Request-Usage" to listOf("12"), "X-Period-Usage" to listOf("340"), "X-Budget-Cap" to listOf("1000"))
            override fun getCipherSuite() = ""
            override fun getLocalCertificates(): Array<Certificate>? = null
            override fun getServerCertificates(): Array<Certificate>? = null
            override fun connect() {}
            override fun disconnect() {}
            override fun usingProxy() = false
        }
        val request = PostRequest2("https://localhost/")
        request.apiName = "fetchMealPlans"
        request.parseUsageHeaders(answer)
        assertEquals(listOf(JalbevanTokenBudget("fetchMealPlans", 12, 340, 1000)), budgets)
        RegistryHolder.hook = null
        RegistryHolder.registry.clear()
    }
}

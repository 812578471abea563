/*
 * Provides a base class for HTTPS API calls plus shared helpers for checking, logging and metering
 * responses. A subclass implements doRequest, and callers go through request, which stores the API
 * name and sets requested before delegating. Inside a request, logResponse should run before
 * checkResponse when logging is wanted: logResponse reads and caches the error body, and
 * checkResponse then reuses that cached text instead of reading the error stream again.
 * recordUsage reports usage headers to TokenBudgetTracker under the stored API name.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import javax.net.ssl.HttpsURLConnection

abstract class ApiRequest<T> {
    var requested = false
        private set
    var retryable = false
    private var apiName: String? = null
    private var errorBody: String? = null

    abstract fun doRequest(): T

    /**
     * The API name must be stored before doRequest runs, so that recordUsage, called during the
     * request, can tag usage with it.
     */
    fun request(apiName: String): T {
        this.apiName = apiName
        this.requested = true

        return doRequest()
    }

    fun checkResponse(conn: HttpsURLConnection) {
        // Any status from 200 to 299 counts as success, so a 204 passes and a 301 throws.
        val success = (200..299).contains(conn.responseCode)
        if (!success) {
            // Once logResponse has cached a body, even an empty one, the elvis operator does not
            // read the stream again.
            val body = errorBody ?: readStream(conn.errorStream)
            conn.errorStream?.close()

            if (body.isEmpty()) {
                throw CodedException("can't obtain body", conn.responseCode)
            } else {
                throw CodedException(body, conn.responseCode)
            }
        }
    }

    fun logResponse(conn: HttpsURLConnection) {
        PasLog.infoForced(logTag, "Response -------------------------")

        val success = (200..299).contains(conn.responseCode)
        if (!success) {
            errorBody = readStream(conn.errorStream)
            PasLog.errorForced(logTag, "${conn.responseCode} $errorBody")
        } else {
            PasLog.infoForced(
                logTag,
                "${conn.responseCode} ${conn.responseMessage}"
            )
        }
    }

    fun recordUsage(conn: HttpsURLConnection) {
        // A missing header yields null and skips recording; a non-numeric value makes toInt or
        // toLong throw.
        val requestUsage = conn.headerFields["X-Request-Usage"]?.first()?.toInt()
        val periodUsage = conn.headerFields["X-Period-Usage"]?.first()?.toLong()
        val budgetCap = conn.headerFields["X-Budget-Cap"]?.first()?.toLong()

        if (requestUsage != null && periodUsage != null && budgetCap != null) {
            TokenBudgetTracker.recordTokenBudget(
                apiName ?: "unknown",
                requestUsage,
                periodUsage,
                budgetCap
            )
        }
    }

    companion object {
        fun readStream(stream: InputStream?): String {
            if (stream == null) return ""
            val inputReader = InputStreamReader(stream)
            val bufReader = BufferedReader(inputReader)
            val body = StringBuilder()
            while (true) {
                // readLine strips line terminators, so a multi-line body comes back as a single
                // line with no separators.
                val line = bufReader.readLine() ?: break
                body.append(line)
            }
            return body.toString()
        }

        val logTag: String
            get() {
                // A thread named "pool-1-thread-3" gives "Network-3"; a name with no dash is used
                // whole.
                return "Network-${Thread.currentThread().name.split("-").last()}"
            }

        fun logRequest(conn: HttpsURLConnection) {
            PasLog.infoForced(logTag, "Request -------------------------")
            PasLog.infoForced(logTag, "${conn.requestMethod} ${conn.url}")
            for ((key, value) in conn.requestProperties) {
                // Multiple header values are joined with no separator, so ["a","b"] prints "ab".
                PasLog.infoForced("Network-", "<Header> $key: ${value.reduce { acc, s -> acc + s }}")
            }
        }

        fun logBody(json: String) {
            PasLog.infoForced(logTag, "Body -------------------------")
            PasLog.infoForced(logTag, json)
        }
    }
}

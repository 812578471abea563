/*
 * Base for HTTPS requests. Subclasses implement execute, and the shared helpers read streams,
 * write debug logs, record usage headers as token budgets and raise ApiException for non-2xx
 * codes. Order matters: logResponse caches the error text in errorBody, so checkResponse reuses it
 * instead of re-reading a consumed stream.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget
import android.util.Log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import javax.net.ssl.HttpsURLConnection

internal abstract class HttpRequestBase(
    val url: String,
    var headers: Map<String, String>
) {
    var logEnabled = false
    var trackUsage = false
    /**
     * Label stored in each token budget; readUsageHeaders uses "unknown" when it is null.
     */
    var apiName: String? = null

    abstract fun execute(): Any?

    // Network logging is only written when the debug log level is 666
    companion object {
        // Returns an empty string for a null stream. Lines are appended without terminators, so
        // "a\nb" comes back as "ab".
        fun readStream(inputStream: InputStream?): String {
            inputStream ?: return ""
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            return stringBuilder.toString()
        }

        fun logBody(json: String) {
            if (DebugConfig.logLevel == 666) {
                Log.i("PAS-${networkTag()}", "Body -------------------------")
            }
            if (DebugConfig.logLevel == 666) {
                Log.i("PAS-${networkTag()}", json)
            }
        }

        fun networkTag(): String {
            // Keeps the thread name's part after its last dash, so "pool-1-thread-3" gives
            // "Network-3".
            return "Network-${Thread.currentThread().name.split("-").last()}"
        }

        fun logRequest(conn: HttpsURLConnection) {
            if (DebugConfig.logLevel == 666) {
                Log.i("PAS-${networkTag()}", "Request -------------------------")
            }
            val requestLine = "${conn.requestMethod} ${conn.url}"
            if (DebugConfig.logLevel == 666) {
                Log.i("PAS-${networkTag()}", requestLine)
            }
            val headers = conn.requestProperties
            for (entry in headers) {
                // The token value is masked so it never reaches the log.
                val message = if (entry.key.equals("Authorization", ignoreCase = true)) {
                    "<Header> ${entry.key}: ***"
                } else {
                    // Multiple values for one header are joined with no separator, so "a" and "b"
                    // log as "ab".
                    entry.value.reduce { acc, s ->
                        "$acc$s"
                    }.let { "<Header> ${entry.key}: $it" }
                }
                if (DebugConfig.logLevel == 666) {
                    Log.i("PAS-Network-", message)
                }
            }
        }
    }

    /**
     * Error text captured by logResponse for a non-2xx response; null until then.
     */
    var errorBody: String? = null

    fun checkResponse(connection: HttpsURLConnection) {
        if (connection.responseCode in 200..299) return
        // Uses the cached body when logging already consumed the error stream.
        val errorBody = errorBody ?: readStream(connection.errorStream)
        connection.errorStream?.close()
        if (errorBody.isEmpty())
            throw ApiException("can't obtain body", connection.responseCode)
        throw ApiException(errorBody, connection.responseCode)
    }

    fun logResponse(conn: HttpsURLConnection) {
        if (DebugConfig.logLevel == 666) {
            Log.i("PAS-${networkTag()}", "Response -------------------------")
        }
        if (conn.responseCode in 200..299) {
            val message = "${conn.responseCode} ${conn.responseMessage}"
            if (DebugConfig.logLevel == 666) {
                Log.i("PAS-${networkTag()}", message)
            }
        } else {
            errorBody = readStream(conn.errorStream)
            val message = "${conn.responseCode} ${errorBody}"
            if (DebugConfig.logLevel == 666) {
                Log.e("PAS-${networkTag()}", message)
            }
        }
    }

    fun readUsageHeaders(connection: HttpsURLConnection) {
        // A missing header yields null, and a non-numeric value throws NumberFormatException.
        val requestsUsed = connection.headerFields["X-Request-Usage"]?.first()?.toInt()
        val tokensUsed = connection.headerFields["X-Period-Usage"]?.first()?.toLong()
        val tokensLimit = connection.headerFields["X-Budget-Cap"]?.first()?.toLong()

        // A budget is recorded only when all three headers are present.
        if (tokensUsed != null && tokensLimit != null && requestsUsed != null) {
            val tokenBudget = JalbevanTokenBudget(
                apiName ?: "unknown",
                requestsUsed, tokensUsed, tokensLimit
            )
            // The session is notified only if one exists, but the budget is always added to the
            // shared list.
            SharedState.currentSession?.notifyTokenBudget(tokenBudget)
            SharedState.sharedList.add(tokenBudget)
        }
    }
}

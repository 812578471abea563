/*
 * Base for HTTPS API requests: callApi records the API name and sets requested before running the
 * subclass's execute. Helpers log the request and response, check the status, and pass usage
 * headers to TokenBudgetTracker under the recorded name. logResponse stores the error body in
 * errorBody, and checkResponse reuses it rather than reading the error stream a second time. So
 * when both are used, logResponse must run first.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import javax.net.ssl.HttpsURLConnection

internal abstract class ApiRequest<T> {
  public var errorBody: String? = null
  /**
   * Only callApi sets this, and it never resets it to false.
   */
  public var requested: Boolean = false
    private set
  public var loggingEnabled: Boolean = false
  private var apiName: String? = null

  public abstract fun execute(): T

  public fun `callApi`(apiName: String): T {
    this.apiName = apiName
    requested = true
    return execute()
  }

  public fun `checkResponse`(conn: HttpsURLConnection) {
    // Success means a status from 200 to 299, since the upper bound is exclusive.
    if (conn.getResponseCode() !in 200 until 300) {
      val body : String = errorBody ?: readStream(conn.getErrorStream())
      conn.getErrorStream()?.close()
      // readStream returns "" when there is no error stream, so a missing stream also ends up
      // here.
      if (body.isEmpty()) {
        throw ErrorCodeException("can't obtain body", conn.getResponseCode())
      } else {
        throw ErrorCodeException(body, conn.getResponseCode())
      }
    }
  }

  // Reports the usage headers of the response once all three are present
  public fun `parseUsageHeaders`(conn: HttpsURLConnection) {
    // Only the first value of each header is used. A non-numeric value makes toInt or toLong throw
    // NumberFormatException.
    val requestUsage : Int? = conn.getHeaderFields().get("X-Request-Usage")?.first()?.toInt()
    val periodUsage : Long? = conn.getHeaderFields().get("X-Period-Usage")?.first()?.toLong()
    val budgetCap : Long? = conn.getHeaderFields().get("X-Budget-Cap")?.first()?.toLong()
    if (requestUsage != null && periodUsage != null && budgetCap != null) {
      // apiName stays null unless callApi ran first, so the usage is recorded as "unknown".
      val name : String = this.apiName ?: "unknown"
      TokenBudgetTracker.recordTokenBudget(
        name,
        requestUsage,
        periodUsage,
        budgetCap
      )
    }
  }

  public fun `logResponse`(conn: HttpsURLConnection) {
    SdkLogger.debug(logTag(), "Response -------------------------")
    if (conn.getResponseCode() !in 200 until 300) {
      errorBody = readStream(conn.getErrorStream())
      SdkLogger.warn(logTag(), "${conn.getResponseCode()} ${errorBody}")
    } else {
      SdkLogger.debug(logTag(), "${conn.getResponseCode()} ${conn.getResponseMessage()}")
    }
  }

  public companion object {
    @JvmStatic
    public fun `readStream`(stream: InputStream?): String {
      if (stream == null) {
        return ""
      }
      val reader : BufferedReader = BufferedReader(InputStreamReader(stream))
      val stringBuilder : StringBuilder = StringBuilder()
      // readLine strips line terminators, so lines are joined without separators, e.g. "a\nb"
      // becomes "ab".
      var line : String? = reader.readLine()
      while (line != null) {
        stringBuilder.append(line)
        line = reader.readLine()
      }
      return stringBuilder.toString()
    }

    @JvmStatic
    public fun `logRequest`(conn: HttpsURLConnection) {
      SdkLogger.debug(logTag(), "Request -------------------------")
      SdkLogger.debug(logTag(), "${conn.getRequestMethod()} ${conn.getURL()}")
      for ((key, values) in conn.getRequestProperties()) {
        // The header name is matched ignoring case, so "authorization" is masked too.
        val headerValue : String = if ("Authorization".equals(key, ignoreCase = true)) {
          "***"
        } else {
          values.reduce { acc: String, s: String -> "${acc}${s}" }
        }
        SdkLogger.debug("Network-", "<Header> ${key}: ${headerValue}")
      }
    }

    @JvmStatic
    public fun `logBody`(json: String) {
      SdkLogger.debug(logTag(), "Body -------------------------")
      SdkLogger.debug(logTag(), json)
    }

    @JvmStatic
    public fun `logTag`(): String {
      val tName : String = Thread.currentThread().getName()
      // Uses the part after the last dash, e.g. thread "pool-1-thread-3" gives "Network-3". A name
      // with no dash is used whole.
      return "Network-${tName.split("-").last()}"
    }
  }
}

/*
 * Base for HTTPS requests, where subclasses implement execute and call the shared helpers around
 * one connection. logRequest and logBody print before sending. After connecting, logResponse
 * prints the status and, on failure, keeps the error text in errorBody for checkResponse to reuse.
 * parseUsageHeaders reports token usage to the hook and the registry. Subclasses call it when
 * trackUsage is set.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget
import android.util.Log
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import javax.net.ssl.HttpsURLConnection

abstract class HttpRequest(val url: String,
                                    var headers: Map<String, String>) {

  var logging = false
  var trackUsage = false
  var apiName: String? = null
  /**
   * Set only by logResponse on a non-2xx status, and null otherwise.
   */
  var errorBody: String? = null

  abstract fun execute(): Any?

  fun logResponse(conn: HttpsURLConnection) {
    val tag = logTag()
    if (CounterHolder.counter == 666) Log.i("PAS-$tag", "Response -------------------------")
    if (conn.responseCode in 200..299) {
      val message = "${conn.responseCode} ${conn.responseMessage}"
      if (CounterHolder.counter == 666) Log.i("PAS-$tag", message)
    } else {
      errorBody = readStream(conn.errorStream)
      val message = "${conn.responseCode} $errorBody"
      if (CounterHolder.counter == 666) Log.e("PAS-$tag", message)
    }
  }

  fun checkResponse(connection: HttpsURLConnection) {
    if (connection.responseCode in 200..299) return
    // The text that logResponse saved is used first, so the error stream is not read a second
    // time. An absent stream yields an empty body and the generic message.
    val body = errorBody ?: readStream(connection.errorStream)
    connection.errorStream?.close()
    if (body.isEmpty()) {
      throw JalbevanException("can't obtain body", connection.responseCode)
    } else {
      throw JalbevanException(body, connection.responseCode)
    }
  }

  fun parseUsageHeaders(connection: HttpsURLConnection) {
    // Header names are matched without regard to case, as Android's connection does (the JDK's
    // keeps the case the server sent, and its status line has a null name).
    val fields = connection.headerFields.filterKeys { it != null }.toSortedMap(String.CASE_INSENSITIVE_ORDER)
    // A report needs all three headers, and only the first value of each is read. A non-numeric
    // value throws NumberFormatException from toInt or toLong.
    val used = fields["X-Request-Usage"]?.first()?.toInt()
    val period = fields["X-Period-Usage"]?.first()?.toLong()
    val limit = fields["X-Budget-Cap"]?.first()?.toLong()

    if (used != null && period != null && limit != null) {

      val usage = JalbevanTokenBudget(
        apiName ?: "unknown",
        used,
        period,
        limit,
      )
      RegistryHolder.hook?.onTokenBudgetUsage(usage)
      RegistryHolder.registry.add(usage)
    }
  }

  companion object {
    /**
     * Lines are joined with their separators dropped, so "a\nb" becomes "ab".
     */
    fun readStream(stream: InputStream?): String {
      if (stream == null) return ""
      val reader = BufferedReader(InputStreamReader(stream))
      val sb = StringBuilder()
      var line = reader.readLine()
      while (line != null) {
        sb.append(line)
        line = reader.readLine()
      }
      return sb.toString()
    }

    // Network traffic is printed only when the SDK log level is 666
    fun logRequest(conn: HttpsURLConnection) {
      val tag = logTag()
      if (CounterHolder.counter == 666) Log.i("PAS-$tag", "Request -------------------------")
      val requestLine = "${conn.requestMethod} ${conn.url}"
      if (CounterHolder.counter == 666) Log.i("PAS-$tag", requestLine)
      conn.requestProperties.forEach { (key, value) ->
        val message = "<Header> $key: ${value.reduce { acc, s -> acc + s }}"
        if (CounterHolder.counter == 666) Log.i("PAS-Network-", message)
      }
    }

    fun logBody(json: String) {
      val tag = logTag()
      if (CounterHolder.counter == 666) Log.i("PAS-$tag", "Body -------------------------")
      if (CounterHolder.counter == 666) Log.i("PAS-$tag", json)
    }

    fun logTag(): String {
      val name = Thread.currentThread().name
      // A thread named "pool-1-thread-3" gives "Network-3", and a name without a hyphen is used
      // whole.
      return "Network-${name.split("-").last()}"
    }
  }
}

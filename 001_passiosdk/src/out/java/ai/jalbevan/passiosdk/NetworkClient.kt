/*
 * Runs HTTP tasks on a cached thread pool, either blocking until a result is ready or
 * asynchronously with callbacks. Asynchronous calls go through dispatchRequest, which sets logging
 * and default headers, runs the request and maps its result or failure onto the callback.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.text.ParseException
import java.util.concurrent.Callable
import java.util.concurrent.Executors

class NetworkClient {

    companion object {

        var instance: NetworkClient? = null

        /**
         * Any exception from the task is swallowed and turned into null, so callers of
         * executeBlocking cannot tell a failure from a null result.
         */
        fun runTaskSafely(task: HttpRequestBase): Any? {
            return try {
                task.execute()
            } catch (e: Exception) {
                null
            }
        }

        fun dispatchRequest(
            networkTask: HttpRequestBase,
            client: NetworkClient,
            request: () -> Any?,
            callback: ResultCallback2
        ) {
            networkTask.logEnabled = client.cacheEnabled
            // Default headers are merged over the task's own headers, so a default wins when both
            // use the same key.
            if (client.defaultHeaders != null) {
                val updateHeaders = networkTask.headers.toMutableMap().apply {
                    client.defaultHeaders?.forEach {
                        put(it.key, it.value)
                    }
                }
                networkTask.headers = updateHeaders
            }
            try {
                callback.onSuccess(request())
            } catch (e: ApiException) {
                // An expired token (a 401 whose message contains "token is expired", in any case)
                // rebuilds the token URL and calls onComplete instead of onError; other API errors
                // report their code.
                if (e.errorCode == 401 && e.message?.lowercase()?.contains("token is expired") == true) {
                    if (BaseTokenRequest.instance == null) {
                        throw IllegalAccessException("Token Service instance wasn't created")
                    }

                    BaseTokenRequest.instance!!.storage.buildTokenUrl()
                    callback.onComplete()
                    return
                }
                callback.onError("Code: ${e.errorCode}, message: ${e.message}", e.errorCode)
            } catch (e: IOException) {
                callback.onError("Not found", -1)
            } catch (e: ParseException) {
                callback.onError(e.message ?: "", -1)
            }
        }
    }

    private val executor = Executors.newCachedThreadPool()

    private val cacheEnabled = true

    var defaultHeaders: Map<String, String>? = null

    fun executeBlocking(task: HttpRequestBase): Any? {
        task.logEnabled = cacheEnabled
        // The caller's thread waits on get() until the task finishes.
        return executor.submit(Callable {
            runTaskSafely(task)
        }).get()
    }

    fun executeAsync(
        networkTask: HttpRequestBase,
        callback: ResultCallback2,
        request: () -> Any?
    ) {
        executor.execute {
            dispatchRequest(networkTask, this, request, callback)
        }
    }

    fun executeNamed(networkTask: HttpRequestBase, callback: ResultCallback2, apiName: String) {
        executeAsync(networkTask, callback, ApiRequestInvoker(networkTask, apiName))
    }
}

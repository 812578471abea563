/*
 * Runs HTTP requests on one cached thread pool, either blocking for a string result or reporting
 * asynchronously to a Callback. The async path copies verbose into the task's logging flag, merges
 * defaultHeaders over the task's own headers and runs the supplied block. It then maps the outcome
 * to onSuccess, onComplete or onError. A 401 whose message mentions an expired token clears the
 * stored token through TokenService.instance and completes instead of reporting an error.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.text.ParseException
import java.util.concurrent.Callable
import java.util.concurrent.Executors

internal class NetworkTaskExecutor {
    companion object {
        var instance: NetworkTaskExecutor? = null

        private fun runTaskSafely(task: HttpRequest): String? {
            return try {
                // Any exception, including a failed cast, becomes null, so submitAndWait callers
                // cannot tell a failed request from a null result.
                task.execute() as String?
            } catch (ignore: Exception) {
                null
            }
        }

        private fun executeRequest(requestBlock: () -> Any?, listener: Callback, task: HttpRequest, executor: NetworkTaskExecutor) {
            task.logging = executor.verbose
            executor.defaultHeaders?.let {
                // Default headers overwrite task headers that use the same key, while all other
                // task headers are kept.
                val headers = task.headers.toMutableMap()
                it.forEach { (key, value) ->
                    headers[key] = value
                }
                task.headers = headers
            }
            try {
                listener.onSuccess(requestBlock())
            } catch (e: JalbevanException) {
                val code = e.code
                val msg = e.message

                // Only this case calls onComplete and returns without onError. With no
                // TokenService instance, the IllegalAccessException thrown here is not caught by
                // the sibling catches and leaves executeRequest on the pool thread.
                if (code == 401 && msg?.lowercase()?.contains("token is expired") == true) {
                    TokenService.instance?.apply {
                        storage.clearToken()
                        listener.onComplete()
                        return
                    } ?: throw IllegalAccessException("Token Service instance wasn't created")
                }
                listener.onError("Code: ${e.code}, message: ${e.message}", e.code)
            } catch (e: IOException) {
                // Every IOException is reported as "Not found" with code -1, whatever its cause.
                listener.onError("Not found", -1)
            } catch (e: ParseException) {
                listener.onError(e.message ?: "", -1)
            } catch (e: Exception) {
                listener.onError(e.message ?: "", -1)
            }
        }
    }

    val executor = Executors.newCachedThreadPool()
    val verbose: Boolean = true
    var defaultHeaders: Map<String, String>? = null

    /**
     * Blocks the caller until the task finishes. Unlike executeAsync, this path does not merge
     * defaultHeaders into the task.
     */
    fun submitAndWait(task: HttpRequest): String? {
        task.logging = verbose
        val future = executor.submit(Callable { runTaskSafely(task) })
        return future.get()
    }

    fun executeAsync(task: HttpRequest, listener: Callback, requestBlock: () -> Any?) {
        executor.execute {
            executeRequest(requestBlock, listener, task, this)
        }
    }

    fun executeNamed(networkTask: HttpRequest, callback: Callback, apiName: String) {
        // The named block sets apiName and trackUsage, so the usage headers of the answer are read.
        executeAsync(networkTask, callback, ApiNameSetter(networkTask, apiName))
    }
}

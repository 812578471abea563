/*
 * Runs API requests on a cached thread pool, shared through one lazily created instance.
 * Asynchronous calls go through runTask, which passes the result to the callback or turns caught
 * exceptions into error messages and codes. Blocking calls wait on the pool and return null when
 * the request throws. Every path first copies showProgress into the request's retryable flag.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.text.ParseException
import java.util.concurrent.Callable
import java.util.concurrent.Executors

internal class NetworkManager {

    private val executor = Executors.newCachedThreadPool()
    
    private val showProgress = true

    companion object {
        private var instance: NetworkManager? = null

        fun getInstance(): NetworkManager {
            if (instance == null) instance = NetworkManager()
            return instance!!
        }

        /**
         * Catches every Exception, so executeBlocking returns null for a failed request instead of
         * surfacing the error from get.
         */
        private fun <T> invokeOrNull(task: ApiRequest<T>): T? {
            return try {
                task.doRequest()
            } catch (ex: Exception) {
                null
            }
        }

        private fun <T> runTask(
            networkTask: ApiRequest<T>,
            networkManager: NetworkManager,
            request: () -> T,
            callback: ResultCallback<T>
        ) {
            networkTask.retryable = networkManager.showProgress
            try {
                callback.onSuccess(request())
            } catch (e: CodedException) {
                // An expired token is cleared and the callback completes without an error
                if (e.errorCode == 401 && e.message?.lowercase()?.contains("token is expired") == true) {
                    TokenServiceProvider.getInstance().clearToken()
                    callback.onComplete()
                } else {
                    callback.onError("Code: ${e.errorCode}, message: ${e.message}", e.errorCode)
                }
            } catch (e: IOException) {
                // Every IOException, whatever its cause, is reported as "Not found" with code -1.
                callback.onError("Not found", -1)
            } catch (e: ParseException) {
                callback.onError(e.message ?: "", -1)
            }
        }
    }

    fun <T : Any> execute(networkTask: ApiRequest<T>, callback: ResultCallback<T>) {
        executeAsync(networkTask, callback) { networkTask.doRequest() }
    }

    /**
     * Works like execute, but issues the request through request(apiName) instead of doRequest.
     */
    fun <T : Any> executeNamed(networkTask: ApiRequest<T>, callback: ResultCallback<T>, apiName: String) {
        executeAsync(networkTask, callback) { networkTask.request(apiName) }
    }

    fun <T : Any> executeBlocking(task: ApiRequest<T>): T? {
        task.retryable = showProgress
        // submit().get() blocks the calling thread until a pool thread has finished the task.
        return executor.submit(Callable {
            invokeOrNull(task)
        }).get()
    }

    private fun <T : Any> executeAsync(
        networkTask: ApiRequest<T>,
        callback: ResultCallback<T>,
        request: () -> T
    ) {
        // Returns at once; the callback later runs on a pool thread, not on the caller's thread.
        executor.execute {
            runTask(networkTask, this, request, callback)
        }
    }
}

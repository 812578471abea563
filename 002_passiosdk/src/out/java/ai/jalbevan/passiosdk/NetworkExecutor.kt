/*
 * Runs API requests on a shared cached thread pool and sends each outcome to a ResultCallback.
 * enqueue and enqueueNamed run in the background, through execute or callApi. executeBlocking
 * waits for the result and turns any exception into null. Background failures are sorted by type
 * into onError codes. An expired token clears the stored token and asks the callback to retry.
 */
package ai.jalbevan.passiosdk

import java.io.IOException
import java.text.ParseException
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Wrapper around the ThreadPoolExecutor that runs the provided ApiRequest task and returns the result.
 * On a 401 "token is expired" response from the server the stored token is cleared and the callback
 * is asked to retry.
 */
internal class NetworkExecutor {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so requests running at the
     * same time do not queue behind each other.
     */
    private val executor = Executors.newCachedThreadPool()

    private val loggingEnabled: Boolean = true

    private class TaskInvoker<T>(private val networkTask: ApiRequest<T>) : () -> T {
        private fun invokeTask(): T {
            return networkTask.execute()
        }

        override fun invoke(): T = invokeTask()
    }

    private class NamedTaskInvoker<T>(private val networkTask: ApiRequest<T>, private val apiName: String) : () -> T {
        private fun invokeNamedTask(): T {
            return networkTask.callApi(apiName)
        }

        override fun invoke(): T = invokeNamedTask()
    }

    fun <T> enqueue(networkTask: ApiRequest<T>, callback: ResultCallback<T>) {
        dispatch(networkTask, callback, TaskInvoker(networkTask))
    }

    fun <T> enqueueNamed(networkTask: ApiRequest<T>, callback: ResultCallback<T>, apiName: String) {
        dispatch(networkTask, callback, NamedTaskInvoker(networkTask, apiName))
    }

    /**
     * Blocks the calling thread until the task finishes; runTaskSafely swallows exceptions from
     * execute, so a failure comes back as null.
     */
    fun <T> executeBlocking(task: ApiRequest<T>): T? {
        task.loggingEnabled = loggingEnabled
        val future = executor.submit(object : Callable<T?> {
            override fun call() = runTaskSafely(task)
        })

        return future.get()
    }

    private fun <T> dispatch(networkTask: ApiRequest<T>, callback: ResultCallback<T>, request: () -> T) {
        executor.execute { runTask(networkTask, this, request, callback) }
    }

    internal class SingletonHolder {
        companion object {
            val instance: NetworkExecutor
                get() {
                    // Creates the shared executor on first access and returns that same instance
                    // afterwards.
                    if (NetworkExecutor.instance == null)
                        NetworkExecutor.instance = NetworkExecutor()

                    return NetworkExecutor.instance!!
                }
        }
    }

    companion object {
        internal var instance: NetworkExecutor? = null

        private fun <T> runTask(networkTask: ApiRequest<T>, network: NetworkExecutor, request: () -> T, callback: ResultCallback<T>) {
            networkTask.loggingEnabled = network.loggingEnabled
            try {
                val result = request()
                callback.onSuccess(result)
            } catch (e: ErrorCodeException) {
                // Only a 401 whose message contains "token is expired", in any letter case, takes
                // the retry path; for example, a 401 with another message goes to onError with
                // code 401.
                if (e.code == 401 && e.message?.lowercase(Locale.ROOT)?.contains("token is expired") == true) {
                    TokenServiceFactory.instance.clearToken()
                    callback.retry()
                } else {
                    callback.onError("Code: ${e.code}, message: ${e.message}", e.code)
                }
            } catch (e: IOException) {
                // IO failures are reported as "Not found" with code -1, the same code that parse
                // failures and other failures get.
                callback.onError("Not found", -1)
            } catch (e: ParseException) {
                callback.onError(e.message ?: "", -1)
            } catch (e: Exception) {
                callback.onError(e.message ?: "", -1)
            }
        }

        fun <T> runTaskSafely(task: ApiRequest<T>): T? {
            return try {
                task.execute()
            } catch (t: Exception) {
                null
            }
        }
    }
}

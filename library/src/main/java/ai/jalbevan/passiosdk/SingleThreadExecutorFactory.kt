/*
 * Creates a fresh single-thread executor on each call, so two calls produce two separate
 * executors.
 */
package ai.jalbevan.passiosdk

import java.util.concurrent.Executors

internal object SingleThreadExecutorFactory : Function0<java.util.concurrent.ExecutorService> {

    override operator fun invoke(): java.util.concurrent.ExecutorService =
        Executors.newSingleThreadExecutor()
}

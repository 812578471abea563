/*
 * Each invocation of instance builds a new single-thread executor rather than sharing one.
 */
package ai.jalbevan.passiosdk

import java.util.concurrent.Executors

object ExecutorFactory {
    val instance = { Executors.newSingleThreadExecutor() }
}

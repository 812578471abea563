/*
 * Wraps a FileInputStream in a BlockInputStream run on a ForkJoinPool. The one-argument
 * constructor uses the current pool inside a fork-join task, otherwise the common pool, and takes
 * that pool's parallelism.
 */
package ai.jalbevan.passiosdk

import java.io.FileInputStream
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask

/**
 * @suppress
 */
class ParallelFileStream(
    inputStream: FileInputStream,
    threadPool: ForkJoinPool,
    parallelism: Int,
) : BlockInputStream(inputStream, threadPool, parallelism) {

    companion object {

        private val pool: ForkJoinPool
            get() = if (ForkJoinTask.inForkJoinPool()) ForkJoinTask.getPool() else ForkJoinPool.commonPool()
    }

    constructor(stream: FileInputStream) : this(stream, Companion.pool, Companion.pool.parallelism)


}

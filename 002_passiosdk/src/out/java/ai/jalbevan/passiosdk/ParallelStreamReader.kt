/*
 * Runs stream work through StreamTaskBase on a fork-join pool, with the pool's parallelism as the
 * default number of portions.
 */
package ai.jalbevan.passiosdk

import java.io.FileInputStream
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask

class ParallelStreamReader(inputStream: FileInputStream, threadPool: ForkJoinPool, availablePortions: Int) :
        StreamTaskBase(inputStream, threadPool, availablePortions) {

    constructor(stream: FileInputStream) : this(stream, currentPool(), currentPool().parallelism)

    companion object {
        // Inside a fork-join task this returns that task's pool, so nested work stays on it;
        // elsewhere it returns the common pool.
        private fun currentPool(): ForkJoinPool =
                if (ForkJoinTask.inForkJoinPool()) ForkJoinTask.getPool() else ForkJoinPool.commonPool()
    }
}

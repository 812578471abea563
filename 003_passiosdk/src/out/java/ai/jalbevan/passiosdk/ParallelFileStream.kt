package ai.jalbevan.passiosdk

import java.io.FileInputStream
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.ForkJoinTask

/**
 * Without a given pool, uses the pool of the current fork-join task, or the common pool,
 * with that pool's parallelism.
 */
public class ParallelFileStream(inputStream: FileInputStream, threadPool: ForkJoinPool, parallelism: Int) : ParallelStreamReader(inputStream, threadPool, parallelism) {
    /**
     * currentPool() is called twice on the same thread, so both calls resolve the same pool.
     */
    public constructor(inputStream: FileInputStream) : this(inputStream, currentPool(), currentPool().getParallelism())
    private companion object {
        private fun currentPool(): ForkJoinPool {
            // Inside a fork-join task, stay in that task's pool rather than the common pool.
            return if (ForkJoinTask.inForkJoinPool()) {
                ForkJoinTask.getPool()
            } else {
                ForkJoinPool.commonPool()
            }
        }
    }
}

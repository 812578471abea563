/*
 * Gives half the available processors, rounded down, or 1 on one core: 8 gives 4, 3 gives 1.
 */
package ai.jalbevan.passiosdk

object ProcessorCountProvider : () -> Int {
    @Override
    override fun invoke(): Int {
        val processorCount = Runtime.getRuntime().availableProcessors()
        val workerThreads = if (processorCount > 1) processorCount / 2 else processorCount
        return workerThreads
    }
}

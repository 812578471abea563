/*
 * Fans out tag and message pairs to registered handlers through one lazily created shared
 * instance; add, remove and broadcast all lock the same set, so calls from different threads don't
 * interleave.
 */
package ai.jalbevan.passiosdk

 class LogBus {
    interface LogListener {
        fun onLog(tag: String, message: String)
    }

    /**
     * A LinkedHashSet ignores duplicate adds and keeps registration order for broadcast.
     */
    private val listeners = LinkedHashSet<DownloadEventHandler>()

    fun addListener(jalbevanEventListener: DownloadEventHandler) {
        synchronized(listeners) { listeners.add(jalbevanEventListener) }
    }

    fun removeListener(jalbevanEventListener: DownloadEventHandler) {
        synchronized(listeners) { listeners.remove(jalbevanEventListener) }
    }

    fun broadcast(tag: String, message: String) {
        synchronized(listeners) { listeners.forEach { (it as LogListener).onLog(tag, message) } }
    }

    companion object {
        @Volatile
        private var instance: LogBus? = null

        fun getInstance(): LogBus = instance ?: synchronized(this) {
            instance ?: LogBus().also { instance = it }
        }
    }
}

/*
 * Keeps a process-wide listener registry: getInstance lazily creates one shared bus, listeners are
 * added and removed under the set's own lock, and dispatchLog forwards a tag and message to each
 * listener in registration order.
 */
package ai.jalbevan.passiosdk

internal class JalbevanEventBus {

    private val listeners: MutableSet<Any> = LinkedHashSet()

    fun addListener(jalbevanEventListener: DownloadBroadcastListener) {
        synchronized(listeners) {
            listeners.add(jalbevanEventListener)
        }
    }

    fun removeListener(jalbevanEventListener: DownloadBroadcastListener) {
        synchronized(listeners) {
            listeners.remove(jalbevanEventListener)
        }
    }

    fun dispatchLog(tag: String, message: String) {
        synchronized(listeners) {
            // Runs under the lock, so no listener is added or removed mid-dispatch. Every
            // registered object must also implement LogListener, or the cast throws
            // ClassCastException.
            listeners.forEach { (it as LogListener).onLog(tag, message) }
        }
    }

    internal interface LogListener {
        fun onLog(tag: String, message: String)
    }


    internal companion object {
        @Volatile
        private var instance: JalbevanEventBus? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the bus exists, and the
         * recheck inside synchronized stops two threads creating separate buses.
         */
        fun getInstance(): JalbevanEventBus {
            instance?.let {
                return it
            }
            return synchronized(this) {
                instance ?: run {
                    val value = JalbevanEventBus()
                    instance = value
                    value
                }
            }
        }

    }
}

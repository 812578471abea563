package ai.jalbevan.passiosdk

class LogDispatcher {

  val listeners = LinkedHashSet<DownloadProgressListener>()

  /**
   * Notifies listeners in insertion order while holding the set's monitor.
   */
  fun dispatch(tag: String, message: String) {
    synchronized(listeners) {
      listeners.forEach { it.onDownloadBroadcast(tag, message) }
    }
  }

  companion object {
    @Volatile
    private var instance: LogDispatcher? = null
  }
}

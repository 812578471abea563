package ai.jalbevan.passiosdk

internal class LogDispatcher {

  val listeners = LinkedHashSet<DownloadBroadcastHandler>()

  /**
   * Notifies listeners in insertion order while holding the set's monitor.
   */
  fun dispatch(tag: String, message: String) {
    synchronized(listeners) {
      listeners.forEach { it.handleBroadcast(tag, message) }
    }
  }

  companion object {
    @JvmField
    @Volatile
    var instance: LogDispatcher? = null

    /**
     * Creates the shared dispatcher on first use (SingletonAccess reads and sets instance).
     */
    val lock = SingletonAccess()
  }
}

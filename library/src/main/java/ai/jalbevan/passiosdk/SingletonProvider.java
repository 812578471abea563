/*
 * Hands out one LogDispatcher kept in that class's static instance field, creating it on the first
 * request.
 */
package ai.jalbevan.passiosdk;

public final class SingletonProvider {

    // Lazily creates the shared instance with double-checked locking
    public final LogDispatcher getInstance() {
        LogDispatcher instance = LogDispatcher.instance;
        if (instance == null) {
            synchronized (this) {
                // Re-reading inside the lock stops a thread that waited here from replacing the
                // instance that another thread just created.
                instance = LogDispatcher.instance;
                if (instance == null) {
                    instance = new LogDispatcher();
                    LogDispatcher.instance = instance;
                }
            }
        }
        return instance;
    }
}

/*
 * Lazily creates and caches LogDispatcher.instance. The unlocked check returns an existing
 * instance, and the re-check under this accessor's lock keeps callers sharing it from creating
 * two.
 */
package ai.jalbevan.passiosdk;

public final class SingletonAccess {
    public final LogDispatcher getInstance() {
        LogDispatcher instance = LogDispatcher.instance;
        if(instance != null)
            return instance;
        synchronized (this) {
            instance = LogDispatcher.instance;
            if(instance != null)
                return instance;
            else {
                instance = new LogDispatcher();
                LogDispatcher.instance = instance;
                return instance;
            }
        }

    }
}

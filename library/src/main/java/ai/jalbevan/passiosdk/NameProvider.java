package ai.jalbevan.passiosdk;

/**
 * Abstraction for a read-only string identifier.
 */
public interface NameProvider {
    
    /**
     * Returns the name string.
     */
    String getName();
}

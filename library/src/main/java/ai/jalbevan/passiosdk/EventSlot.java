/*
 * One RingBuffer cell holding either a value to return or a failure to rethrow; both start null.
 */
package ai.jalbevan.passiosdk;

public final class EventSlot {
    public Object value;
    public RuntimeException error;

    public EventSlot() {
        this.value = this.error = null;
    }

    public EventSlot(int unused) {
        this();
    }
}

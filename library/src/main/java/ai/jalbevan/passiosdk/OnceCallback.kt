/*
 * Lets only the first call through; compareAndSet makes every holder of the same flag share one
 * firing.
 */
package ai.jalbevan.passiosdk

import java.util.concurrent.atomic.AtomicBoolean

class OnceCallback<T>(private val invoked: AtomicBoolean, private val function: (T) -> Unit) : Function1<T, Unit> {
    override fun invoke(t: T) {
        if (invoked.compareAndSet(false, true)) {
            function(t)
        }
    }
}

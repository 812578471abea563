/*
 * Runs the wrapped two-argument function at most once; all wrappers sharing one AtomicBoolean
 * share that single firing.
 */
package ai.jalbevan.passiosdk

import java.util.concurrent.atomic.AtomicBoolean

class OnceBiCallback<T1, T2>(private val invoked: AtomicBoolean, private val function: (T1, T2) -> Unit) : Function2<T1, T2, Unit> {
    override fun invoke(t1: T1, t2: T2) {
        if (invoked.compareAndSet(false, true)) {
            function(t1, t2)
        }
    }
}

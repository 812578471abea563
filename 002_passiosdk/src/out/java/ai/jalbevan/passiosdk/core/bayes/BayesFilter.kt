/*
 * Wraps a native filter, passing the size to nativeInit on construction.
 */
package ai.jalbevan.passiosdk.core.bayes

internal class BayesFilter (size: Int) {
    init {
        nativeInit(size)
    }

    private external fun nativeInit(size: Int) : Long
}

/*
 * Runs native initialisation with the given size on construction.
 */
package ai.jalbevan.passiosdk.core.bayes

class BayesFilter(size: Int) {

    init {
        nativeInit(size)
    }

    private external fun nativeInit(size: Int): Long
}

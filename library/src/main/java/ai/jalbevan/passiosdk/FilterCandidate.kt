/*
 * Pairs an index with its confidence. Being a data class, it compares by value.
 */
package ai.jalbevan.passiosdk

internal data class FilterCandidate(val index: Int, val confidence: Float)

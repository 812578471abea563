/*
 * Picks up to three confidence entries that meet a threshold, keeping their original indices and
 * pairing them with the current scale.
 */
package ai.jalbevan.passiosdk

abstract class CandidateFilter(val size: Int) {

    data class FilterCandidate(val index: Int, val confidence: Float)

    var scale = 1.0f
    var confidences = FloatArray(0)

    fun topCandidates(): Pair<Float, List<FilterCandidate>> {
        val maxCandidates = 3
        val threshold = 0.0005f

        val candidates = mutableListOf<Pair<Int, Float>>()
        var i = 0
        // i counts every entry, including rejected ones, so [0.1, 0.0001, 0.7] yields candidates
        // (0, 0.1) and (2, 0.7).
        confidences.forEach {
            if (it >= threshold)
                candidates.add(Pair(i, it))
            i++
        }
        if(candidates.isEmpty())
            // With no candidates the scale returned is 1.0, not the scale field.
            return Pair(1.0f, listOf())

        if(candidates.size > 1)
            // The comparator's ordering decides which three survive the cut below.
            candidates.sortWith(PairSecondFloatComparator())

        val cands = candidates.subList(0, minOf(maxCandidates, candidates.size))
                .map { FilterCandidate(it.first, it.second) }


        return Pair(scale, cands)
    }
}

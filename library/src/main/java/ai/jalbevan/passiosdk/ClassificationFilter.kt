/*
 * Picks up to three score indexes whose score is at least 0.0005, ordered by
 * DescendingScoreComparator, and returns them with the threshold; subclasses fill scores and
 * threshold.
 */
package ai.jalbevan.passiosdk

abstract class ClassificationFilter(val numClasses: Int) {

  var scores: FloatArray = FloatArray(0)
  var threshold: Float = 1.0f

  data class FilterCandidate(val index: Int, val confidence: Float)

  fun filterTopCandidates(): Pair<Float, List<FilterCandidate>> {
    val maxResults = 3
    val minScore = 0.0005f
    val candidates = mutableListOf<Pair<Int, Float>>()
    scores.forEachIndexed { index, score ->
      if (score >= minScore) {
        candidates.add(Pair(index, score))
      }
    }
    if (candidates.isEmpty()) {
      // When no score passes, the threshold is replaced by 1 and the list is empty.
      return Pair(1f, listOf())
    }
    if (candidates.size > 1) {
      candidates.sortWith(DescendingScoreComparator())
    }
    val candidatesWithThreshold = candidates.subList(0, minOf(maxResults, candidates.size))
    return Pair(threshold, candidatesWithThreshold.map { FilterCandidate(it.first, it.second) })
  }
}

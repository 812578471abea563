package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.ObjectDetectionCandidate

class LargerBoxComparator : CandidateSuppressor() {
    /**
     * Keeps the candidate with the smaller box area; for example, areas 200 and 150 keep the
     * second.
     */
    override fun mergeCandidates(
        firstCandidate: ObjectDetectionCandidate,
        secondCandidate: ObjectDetectionCandidate
    ): ObjectDetectionCandidate {
        val area1 = firstCandidate.boundingBox.width() * firstCandidate.boundingBox.height()
        val area2 = secondCandidate.boundingBox.width() * secondCandidate.boundingBox.height()
        // The second candidate wins ties and whenever the first box is not smaller
        return if (area1 >= area2) secondCandidate else firstCandidate
    }
}

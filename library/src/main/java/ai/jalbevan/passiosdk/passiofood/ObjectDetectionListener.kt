package ai.jalbevan.passiosdk.passiofood

/**
 * Listener to the results of Object Detection.
 */
interface ObjectDetectionListener {
    /**
     * Receives the candidates of one detection result, each with its bounding box.
     */
    fun onObjectDetectionResult(candidates: List<ObjectDetectionCandidate>)
}

package ai.jalbevan.passiosdk.passiofood

/**
 * jalbevanID can be reassigned after construction; confidence cannot.
 */
open class ClassificationCandidate(var jalbevanID: String, val confidence: Float) {
}

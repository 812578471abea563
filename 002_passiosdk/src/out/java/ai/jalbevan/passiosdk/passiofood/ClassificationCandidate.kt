package ai.jalbevan.passiosdk.passiofood

/**
 * Open class representing detected food candidate
 *
 * @property jalbevanID candidate's jalbevan id
 * @property confidence detection confidence score
 */
open class ClassificationCandidate(
        var jalbevanID: String,
        val confidence: Float
)

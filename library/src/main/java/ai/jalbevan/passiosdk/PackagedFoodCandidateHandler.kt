/*
 * Passes a received candidate list, cast unchecked, to the repository's deliverPackaged along with
 * the stored listener; the string argument is ignored.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.PackagedFoodCandidate

internal class PackagedFoodCandidateHandler(
    private val repository: BarcodeResultListener,
    private val callback: CandidatesListener
) : (List<*>, String) -> Unit {
    override fun invoke(
        packagedFoodCandidate: List<*>,
        unused: String
    ) {
        repository.deliverPackaged(packagedFoodCandidate as List<PackagedFoodCandidate>, callback)
    }
}

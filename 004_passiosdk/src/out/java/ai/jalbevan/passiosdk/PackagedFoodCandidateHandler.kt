package ai.jalbevan.passiosdk

/**
 * Adapts a (list, String) callback to the repository call. The String argument is ignored.
 */
internal class PackagedFoodCandidateHandler(
    private val repository: BarcodeRepository,
    private val callback: PackagedFoodAnalysisListener
) : (List<JalbevanFoodDataInfo>, String) -> Unit {
    override fun invoke(
        packagedFoodCandidate: List<JalbevanFoodDataInfo>,
        unused: String
    ) {
        repository.processPackagedFoodCandidates(packagedFoodCandidate, callback)
    }
}

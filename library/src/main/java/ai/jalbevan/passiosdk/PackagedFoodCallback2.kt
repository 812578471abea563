/*
 * Passes packaged-food results to the holder with the stored listener. It casts the incoming list
 * and ignores the name argument.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.PackagedFoodCandidate

internal class PackagedFoodCallback2(private val holder: RecognitionResultHolder, private val listener: CallbackRecognitionListener) : (List<Any>, String) -> Unit {

    override fun invoke(packagedFoodCandidate: List<Any>, name: String) {
        holder.deliverPackaged(packagedFoodCandidate as List<PackagedFoodCandidate>, listener)
    }
}

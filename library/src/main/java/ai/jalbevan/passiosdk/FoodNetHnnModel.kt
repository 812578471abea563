/*
 * A singleton food model named "jalbevan_FoodNet_HNN" whose fallback is null, so no further model
 * follows.
 */
package ai.jalbevan.passiosdk

internal class FoodNetHnnModel : FoodModel {
    override fun getName(): String {
        return "jalbevan_FoodNet_HNN"
    }

    override fun fallback(): FoodModel? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE: FoodNetHnnModel = FoodNetHnnModel()
    }
}

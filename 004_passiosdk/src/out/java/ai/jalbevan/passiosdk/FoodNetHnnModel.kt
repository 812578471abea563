package ai.jalbevan.passiosdk

internal class FoodNetHnnModel : FoodModel {
    override fun getName(): String {
        return "jalbevan_FoodNet_HNN"
    }

    override fun getFallback(): FoodModel? {
        // Returns null, so this model names no fallback to try.
        return null
    }

    companion object {
        val INSTANCE: FoodNetHnnModel = FoodNetHnnModel()
    }
}

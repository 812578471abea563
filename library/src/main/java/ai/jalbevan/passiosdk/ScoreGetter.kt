package ai.jalbevan.passiosdk

internal class ScoreGetter(
    private val owner: BrandJson
) : () -> Double {

    override fun invoke(): Double {
        // getDouble throws if "score" is missing or not numeric.
        return owner.getDouble("score")
    }
}

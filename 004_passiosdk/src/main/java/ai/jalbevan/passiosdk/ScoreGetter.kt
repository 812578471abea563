package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class ScoreGetter(
    private val owner: BrandJson
) : () -> Double {

    override fun invoke(): Double {
        // owner must be a JSONObject. getDouble throws if "score" is missing or not numeric.
        return (owner as JSONObject).getDouble("score")
    }
}

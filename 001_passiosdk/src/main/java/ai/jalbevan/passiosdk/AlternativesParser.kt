package ai.jalbevan.passiosdk

import org.json.JSONObject

internal class AlternativesParser(private val response: LazyJsonModel) :
    () -> List<LazyJsonObject2> {

    override fun invoke(): List<LazyJsonObject2> {
        // Keeps the response order; an empty array gives an empty list.
        val list: MutableList<LazyJsonObject2> = java.util.ArrayList()

        (this@AlternativesParser.response as JSONObject).getJSONArray("alternatives").let {
            for (i in 0 until it.length()) {
                // Each element is re-serialized to a string for LazyJsonObject2.
                list.add(
                    LazyJsonObject2(json = it.getJSONObject(i).toString())
                )
            }
        }

        return list
    }
}

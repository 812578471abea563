/*
 * With a token, runs searchAsync under the name "fetchTagsFor" for the term, passing
 * RefCodeSearchLambda and TagsCallbackLambda; a null token calls back with null.
 */
package ai.jalbevan.passiosdk

internal class TagsLambda(private val callback: ListResultHandler, private val term: String): (String?) -> Unit {
    override fun invoke(token: String?) {
        if (token == null) {
            callback(null)
        } else {
            searchAsync(token, term, "fetchTagsFor", RefCodeSearchLambda(callback, term), TagsCallbackLambda(callback))
        }
    }
}

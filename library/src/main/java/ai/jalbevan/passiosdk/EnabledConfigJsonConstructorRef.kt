/*
 * Function form of the EnabledConfigJson constructor, taking a JSON string.
 */
package ai.jalbevan.passiosdk


internal object EnabledConfigJsonConstructorRef : Function1<String, EnabledConfigJson> {
    override fun invoke(json: String): EnabledConfigJson {
        return EnabledConfigJson(json)
    }
}

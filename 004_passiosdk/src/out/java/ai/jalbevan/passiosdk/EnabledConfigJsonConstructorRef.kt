package ai.jalbevan.passiosdk

import kotlin.jvm.functions.Function1

/**
 * The EnabledConfigJson constructor as a function, usable wherever a String-to-object parser is
 * expected.
 */
object EnabledConfigJsonConstructorRef : Function1<String, EnabledConfigJson> {
    override fun invoke(json: String): EnabledConfigJson {
        return EnabledConfigJson(json)
    }
}

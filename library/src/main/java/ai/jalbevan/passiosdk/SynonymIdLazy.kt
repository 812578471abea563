/*
 * Supplies a BrandJson's "synonymId" string when invoked, typically as a lazy initializer.
 */
package ai.jalbevan.passiosdk

internal class SynonymIdLazy(private val json: BrandJson) : Function0<String> {

    override fun invoke(): String = json.getString("synonymId")
}

/*
 * Supplies a BrandJson's "stemmedDisplayName" string when invoked, typically as a lazy
 * initializer.
 */
package ai.jalbevan.passiosdk

internal class DisplayNameLazy(private val json: BrandJson) : Function0<String> {

    override fun invoke(): String = json.getString("stemmedDisplayName")
}

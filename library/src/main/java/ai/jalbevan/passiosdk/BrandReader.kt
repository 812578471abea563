/*
 * Lazy reader returning the owning search item's "internalName" string.
 */
package ai.jalbevan.passiosdk

internal class BrandReader(private val searchResponseItemOwner: SearchResponseItem) : Function0<String> {
	override fun invoke(): String = searchResponseItemOwner.getString("internalName")
}

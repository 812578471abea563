package ai.jalbevan.passiosdk

internal class JsonFieldReaderTwo(
	private val propertyReaderOwner: CachedJsonObject
) : Function0<ParsedJsonPayload?> {
	/**
	 * Reads the "lunch" field as a ParsedJsonPayload, built through ParsedJsonPayloadFactory.
	 */
	override fun invoke(): ParsedJsonPayload? = getObjectOrNull<ParsedJsonPayload>(propertyReaderOwner, "lunch", ParsedJsonPayloadFactory)
}

/*
 * A function object that builds a DataSourceJson from an origin JSON string, for use with
 * getObjectOrNull.
 */
package ai.jalbevan.passiosdk

internal object OriginFactory: (String) -> DataSourceJson {
	override  fun invoke(detailsJson: String): DataSourceJson {
		return DataSourceJson(detailsJson)
	}
}

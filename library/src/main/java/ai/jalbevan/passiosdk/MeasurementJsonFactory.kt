/*
 * Called like a function, it wraps each JSON string in a new MeasurementJson.
 */
package ai.jalbevan.passiosdk

internal object MeasurementJsonFactory : (String) -> MeasurementJson {

    override fun invoke(json: String): MeasurementJson {
        return MeasurementJson(json)
    }
}

/*
 * A single shared function object that wraps each string it is given in a new MeasurementJson.
 */
package ai.jalbevan.passiosdk

internal class StringWrapperFactory private constructor() : Function1<String, MeasurementJson> {

    override fun invoke(s: String): MeasurementJson {
        return MeasurementJson(s)
    }

    companion object {
        @JvmField
        val instance: StringWrapperFactory = StringWrapperFactory()
    }
}

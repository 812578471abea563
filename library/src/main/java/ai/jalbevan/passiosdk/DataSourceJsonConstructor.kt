/*
 * Wraps the DataSourceJson constructor as a (String) -> DataSourceJson function object.
 */
package ai.jalbevan.passiosdk

@Suppress("FunctionName")
internal object DataSourceJsonConstructor : (String) -> DataSourceJson {
    override fun invoke(p0: String) = DataSourceJson(p0)
}

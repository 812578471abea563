/*
 * Exposes the ProductJson constructor as a plain function from String to ProductJson.
 */
package ai.jalbevan.passiosdk

internal object ProductJsonFactory {
    val FACTORY: (String) -> ProductJson = ::ProductJson
}

/*
 * Turns a raw JSON string into a ConfigJsonObject when invoked.
 */
package ai.jalbevan.passiosdk

internal object ConfigJsonObjectFactory : (String) -> ConfigJsonObject {
  override fun invoke(json: String): ConfigJsonObject {
    return ConfigJsonObject(json)
  }
}

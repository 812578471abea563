/*
 * Converts JSON text into a FeatureFlagJson. One shared instance lives in the companion and is
 * static for Java callers.
 */
package ai.jalbevan.passiosdk

class FeatureFlagJsonFactory: (String) -> FeatureFlagJson {
    override fun invoke(json: String): FeatureFlagJson {
        return FeatureFlagJson(json)
    }
    companion object {
        @JvmStatic
        val instance = FeatureFlagJsonFactory()
    }
}

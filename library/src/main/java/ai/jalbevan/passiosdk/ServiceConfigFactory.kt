/*
 * Creates a new ApiConfig with default constructor arguments every time it is invoked.
 */
package ai.jalbevan.passiosdk

internal object ServiceConfigFactory : Function0<ApiConfig> {
    override fun invoke(): ApiConfig {
        return ApiConfig()
    }
}

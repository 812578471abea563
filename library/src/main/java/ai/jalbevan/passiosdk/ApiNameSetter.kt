/*
 * Tags the HttpRequest with apiName, turns on usage tracking, then executes it and returns the
 * result.
 */
package ai.jalbevan.passiosdk

import kotlin.jvm.internal.Lambda

internal class ApiNameSetter(val httpRequest: HttpRequest, val apiName: String) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? {
        httpRequest.apiName = apiName
        httpRequest.trackUsage = true
        return httpRequest.execute()
    }
}

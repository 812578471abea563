/*
 * Logs a failed metadata token request, tagged with the MetadataManager's class name; nothing else
 * happens.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class TokenErrorLogger(private val store: MetadataManager) : (String) -> Unit {
    override fun invoke(errorItem: String) {
        Log.e("PAS-" + store.javaClass.simpleName, "Could not fetch token for metadata: $errorItem")
    }
}

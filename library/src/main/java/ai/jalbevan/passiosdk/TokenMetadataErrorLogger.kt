/*
 * Logs a failed token fetch for metadata, with a tag of "PAS-" plus the source's runtime class
 * name.
 */
package ai.jalbevan.passiosdk

import android.util.Log

internal class TokenMetadataErrorLogger(private val source: JalbevanMetadataCache) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        Log.e(
            "PAS-" + this.source::class.java.simpleName,
            "Could not fetch token for metadata: $p1"
        )
    }
}

/*
 * Encodes a short-name flag as Base64 text holding JSON and reads such a flag back.
 */
package ai.jalbevan.passiosdk

import android.util.Base64
import java.nio.charset.Charset
import org.json.JSONObject

internal object ShortNameMetadata {
    fun encodeShortNameMetadata(useShortNameForResults: Boolean): String {
        val bytes = """{"shortName": $useShortNameForResults}""".toByteArray()
        // NO_WRAP keeps the encoded output on a single line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun isShortNameMetadata(encoded: String): Boolean {
        val decoded = String(Base64.decode(encoded, Base64.DEFAULT), charset = Charset.defaultCharset())

        // Reads the flag from a nested metadata object. A missing object or key yields false,
        // while text that is not JSON throws.
        val ret = JSONObject(decoded).optJSONObject("metadata")?.optBoolean("shortName") ?: false
        return ret
    }
}

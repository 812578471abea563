package ai.jalbevan.passiosdk

import android.util.Base64

import java.nio.charset.Charset

import org.json.JSONObject

object ShortNameCodec {

    /** Encodes the shortName flag as a Base64 JSON string. */
    fun encodeShortName(enabled: Boolean): String {
        val json = """{"shortName": $enabled}"""
        return Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
    }

    /** Decodes a Base64 JSON string and reads metadata.shortName (false if there is no metadata). */
    fun decodeShortName(encoded: String): Boolean {
        // DEFAULT decoding accepts input with or without line breaks.
        val decoded = Base64.decode(encoded, Base64.DEFAULT)
        val jsonStr = String(decoded, Charset.defaultCharset())
        val meta = JSONObject(jsonStr).optJSONObject("metadata") ?: return false
        // A missing or non-boolean shortName yields false.
        return meta.optBoolean("shortName")
    }
}

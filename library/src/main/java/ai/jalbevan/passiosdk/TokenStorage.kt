/*
 * Keeps a token, its expiration and a masked license key in the inherited EventStore preferences.
 * saveTokenReference and loadTokenReference are inverses: each applies the same single-byte XOR
 * and Base64 step in opposite order. clearToken resets all three keys, so a later
 * loadTokenReference returns null.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Base64
import kotlin.experimental.xor

internal class TokenStorage(context: Context) : EventStore(context) {

    fun saveToken(token: String, expiration: Long) {
        // Token and expiration are written in separate async edits, so a reader may briefly see
        // one without the other.
        prefs.edit().putString("token", token).apply()
        prefs.edit().putLong("tokenExpiration", expiration).apply()
    }

    // The license key is stored XOR-masked and Base64-encoded
    fun saveTokenReference(licenseKey: String) {
        val key = 0xAA.toByte()
        val masked =
            licenseKey.toByteArray(Charsets.UTF_8).map { it xor key }.toByteArray()
        val encoded = Base64.encodeToString(masked, Base64.DEFAULT)
        prefs.edit().putString("tokenReference", encoded).apply()
    }

    fun loadTokenReference(): String? {
        // Null is returned when no reference has been saved or it has been cleared.
        return prefs.getString("tokenReference", null)?.let { encrypted ->
            val key = 0xAA.toByte()
            val bytes = Base64.decode(encrypted, Base64.DEFAULT)
            // XOR with the same byte undoes the mask, which restores the original UTF-8 bytes.
            String(bytes.map { it xor key }.toByteArray(), Charsets.UTF_8)
        }
    }

    fun clearToken() {
        // In SharedPreferences, putting a null string removes the key. Expiration is reset to 0
        // instead.
        prefs.edit().putString("token", null).apply()
        prefs.edit().putLong("tokenExpiration", 0L).apply()
        prefs.edit().putString("tokenReference", null).apply()
    }
}

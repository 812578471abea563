/*
 * Keeps a token with its expiration, plus a masked license key, in the preferences inherited from
 * EventPrefs. clearToken resets all three entries.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Base64

class TokenStorage(context: Context) : EventPrefs(context) {

    fun saveTokenWithExpiration(token: String, expiration: Long) {
        // Token and expiration are written in two separate edits, each applied on its own.
        prefs.edit().putString("token", token).apply()
        prefs.edit().putLong("tokenExpiration", expiration).apply()
    }

    // The license key is stored XOR-masked and Base64-encoded
    fun saveLicenseKey(licenseKey: String) {
        val keyBytes = licenseKey.toByteArray(Charsets.UTF_8)
        val xorKey = 170.toByte()
        // Every byte is XORed with the same fixed byte. loadTokenReference applies that XOR again
        // after Base64 decoding, so saving and loading round-trip the key.
        val obfuscatedBytes = keyBytes.map { (it.toInt() xor xorKey.toInt()).toByte() }.toByteArray()

        val encodedKey = Base64.encodeToString(obfuscatedBytes, Base64.DEFAULT)
        prefs.edit().putString("tokenReference", encodedKey).apply()
    }

    fun loadTokenReference(): String? {
        // Returns null before any key is saved, and after clearToken, because putting a null
        // string removes the entry.
        val encodedKey = prefs.getString("tokenReference", null) ?: return null

        val obfuscatedBytes = Base64.decode(encodedKey, Base64.DEFAULT)
        val xorKey = 170.toByte()
        val decodedBytes = obfuscatedBytes.map { (it.toInt() xor xorKey.toInt()).toByte() }.toByteArray()

        return String(decodedBytes, Charsets.UTF_8)
    }

    fun clearToken() {
        prefs.edit().putString("token", null).apply()
        prefs.edit().putLong("tokenExpiration", 0).apply()
        prefs.edit().putString("tokenReference", null).apply()
    }
}

/*
 * Keeps the auth token, its expiry and the license key in the preferences inherited from
 * LicenseStorage.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Base64

internal class TokenPreferences(context: Context): LicenseStorage(context) {

    fun saveToken(token: String, expiration: Long) {
        preferences.edit().putString("token", token).apply()
        preferences.edit().putLong("tokenExpiration", expiration).apply()
    }

    /**
     * Returns 0 when no expiry was saved or after clearSession.
     */
    fun getTokenExpiration(): Long {
        return preferences.getLong("tokenExpiration", 0L)
    }

    fun saveLicenseKey(licenseKey: String) {
        // Obfuscate the reference so it isn't stored as plain text
        val referenceObfuscated = licenseKey.toByteArray(Charsets.UTF_8).map { (it.toInt() xor 0xAA).toByte() }.toByteArray()

        // getLicenseKey reverses this: it Base64-decodes, then XORs each byte with the same mask,
        // since XOR applied twice with one value restores the byte.
        val encoded = Base64.encodeToString(referenceObfuscated, Base64.DEFAULT)
        preferences.edit().putString("tokenReference", encoded).apply()
    }

    fun getLicenseKey(): String? {
        val encoded = preferences.getString("tokenReference", null) ?: return null
        val saved = Base64.decode(encoded, Base64.DEFAULT).map { (it.toInt() xor 0xAA).toByte() }.toByteArray()

        return String(saved)
    }

    fun getToken(): String? {
        return preferences.getString("token", null)
    }

    fun clearSession() {
        preferences.edit().putString("token", null).apply()
        preferences.edit().putLong("tokenExpiration", 0L).apply()
        // Putting null removes each key, so getToken and getLicenseKey then return null.
        preferences.edit().putString("tokenReference", null).apply()
    }
}

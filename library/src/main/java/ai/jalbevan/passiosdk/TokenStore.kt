/*
 * Keeps the token, its expiration value and the license key in the inherited prefs. The license
 * key is stored with each byte XORed by a fixed mask and then Base64 encoded. The licenseKey
 * getter undoes both steps, since XOR with the same mask restores the original bytes.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Base64

import kotlin.text.Charsets

internal class TokenStore internal constructor(context: Context) : LicenseStore(context) {

    /**
     * Returns 0 when nothing has been saved.
     */
    internal val tokenExpiration: Long
        get() = prefs.getLong("tokenExpiration", 0)

    /**
     * cacheMillis is stored exactly as given, and each value is written by its own apply.
     */
    internal fun saveToken(token: String, cacheMillis: Long) {
        prefs.edit().putString("token", token).apply()
        prefs.edit().putLong("tokenExpiration", cacheMillis).apply()
    }

    internal fun saveLicenseKey(licenseKey: String) {
        val encoded : String = Base64.encodeToString(licenseKey.toByteArray().map {(it.toInt() xor 0x55.inv()).toByte()}.toByteArray(), 0)
        prefs.edit().putString("tokenReference", encoded).apply()
    }

    val licenseKey: String?
        get() = prefs.getString("tokenReference", null)?.let {
            Base64.decode(it,0).map {(it.toInt() xor 0x55.inv()).toByte()}.toByteArray().toString(
                Charsets.UTF_8
            )
        }

    val token: String?
        get() = prefs.getString("token", null)

    /**
     * This also removes the stored license key, not only the token.
     */
    internal fun clearToken() {
        prefs.edit().putString("token", null).apply()
        prefs.edit().putLong("tokenExpiration", 0L).apply()
        prefs.edit().putString("tokenReference", null).apply()
    }
}

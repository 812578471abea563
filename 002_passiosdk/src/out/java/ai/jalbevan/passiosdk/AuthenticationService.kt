/*
 * Authenticates a developer key and keeps a decrypted license in force. A 44-character key is
 * checked first against a license bundled in the app assets, then against one saved by
 * LicenseStorage, and only then fetched through NetworkExecutor, whose callback feeds
 * validateLicense. A 40-character key goes to TokenService instead. Results reach the caller
 * through the listener's onAuthenticated or onAuthError, and the 44-character path must run before
 * validateLicense or decodeLicense, since it sets the lateinit key and listener they read.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
import android.content.Context
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import org.json.JSONArray
import org.json.JSONException

class AuthenticationService(context: Context, private val allowNetwork: Boolean) {

    /**
     * Set only on the 44-character path; decodeLicense passes it to the native layer to get the
     * decryption key and IV.
     */
    private lateinit var developerKey: String
    private val licenseStore = LicenseStorage(context)
    /**
     * Last license decoded from storage, which handleError falls back to; it is null when nothing
     * was saved or decoding failed.
     */
    private var currentLicense: LicenseConfig? = null
    /**
     * Dates have no time part, so the until value parses to midnight at the start of that day in
     * the default time zone, and a license counts as expired from then.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private lateinit var authenticationListener: AuthResultListener

    /**
     * A fetched license goes through the same validation as the bundled asset, while a failure
     * goes through handleError so an unexpired saved license can still authenticate.
     */
    private val licenseCallback: AbstractCallback<ByteArray> = object : AbstractCallback<ByteArray>() {
        override fun onSuccess(result: ByteArray) {
            onLicenseFetched(result)
        }
    
        override fun onFailure(message: String, responseCode: Int) {
            val tag = this::class.java.simpleName
            SdkLogger.error(tag, "Could not fetch license: $message")
            notifyNetworkError("Could not fetch license: $message")
        }
    }

    /** @suppress */
    enum class AuthError {
        TOKEN_FETCH_ERROR, KEY_LENGTH_ERROR, DECODING_ERROR, NETWORK_ERROR, KEY_EXPIRED
    }

    fun authenticate(context: Context, key: String, metadata: String, authenticationListener: AuthenticationListener) {
        // Key length picks the scheme, and any length other than 44 or 40 fails at once with
        // KEY_LENGTH_ERROR.
        when (key.length) {
            44 -> {
                developerKey = key
                this.authenticationListener = authenticationListener
                TokenService.create(context, key)

                var licenseFound = false
                try {
                    // open throws IOException when the asset is absent, which leads to the
                    // stored-license path.
                    val inputStream = context.assets.open("JalbevanSDK.passiosecure")
                    val size = inputStream.available()
                    val buffer = ByteArray(size)
                    inputStream.read(buffer)
                    inputStream.close()

                    // licenseFound becomes true even when validation reports an error, so a bad
                    // bundled license is not replaced from the network.
                    validateLicense(buffer)
                    licenseFound = true
                } catch (e: IOException) {
                    val tag = AuthenticationService::class.java.simpleName
                    SdkLogger.debug(tag, "No local license found")
                }

                if (!licenseFound) {
                    val licenseUrl =
                        NativeUtils.getInstance().nativeGetLicenseURL(false) + key + ".license"

                    // A saved entry pairs the hex-encoded encrypted license with the time it was
                    // saved, in epoch milliseconds.
                    licenseStore.getLicense(key)
                        ?.let { savedLicense ->
                            currentLicense = decodeLicense(savedLicense.first.hexToBytes())
                            // currentLicense can be null if decoding is failed
                            if (currentLicense == null) {
                                val tag = AuthenticationService::class.java.simpleName
                                SdkLogger.error(tag, "JalbevanConfigurations Decoding error")
                                // The undecodable entry is cleared so it is not tried again.
                                licenseStore.clearLicense()
                                fetchLicense(licenseUrl, metadata)
                            } else {
                                val expirationDate = dateFormat.parse(currentLicense!!.until)!!.time
                                var tag = AuthenticationService::class.java.simpleName
                                SdkLogger.info(tag, "License expiration date: ${dateFormat.format(Date(expirationDate))}")
                                if (expirationDate < System.currentTimeMillis()) {
                                    tag = AuthenticationService::class.java.simpleName
                                    SdkLogger.error(tag, "License expired, please renew it")
                                    fetchLicense(licenseUrl, metadata)
                                } else {
                                    val licenseCreationDate = savedLicense.second
                                    tag = AuthenticationService::class.java.simpleName
                                    SdkLogger.info(tag, "License saved date: ${dateFormat.format(Date(licenseCreationDate))}")

                                    // A saved copy is trusted without a fetch for
                                    // daysToCheckLicense days: with 7, that is 604,800,000 ms, so
                                    // a copy saved 3 days ago authenticates at once and one saved
                                    // 8 days ago is refetched even though it has not expired.
                                    if ((System.currentTimeMillis() - licenseCreationDate)
                                        < TimeUnit.DAYS.toMillis(currentLicense!!.daysToCheckLicense.toLong())
                                    ) {
                                        tag = AuthenticationService::class.java.simpleName
                                        SdkLogger.info(tag, "License is valid!")
                                        authenticationListener.onAuthenticated()
                                    } else {
                                        fetchLicense(licenseUrl, metadata)
                                    }
                                }
                            }

                        }
                        ?: run {
                            fetchLicense(licenseUrl, metadata)
                        }
                }
            }
            40 -> {
                TokenService.create(context, key)
                // A token leads to onAuthenticated through the adapter, and errors go to
                // TokenFetchErrorHandler.
                TokenService.instance!!.fetchToken(false,
                        AuthSuccessAdapter(authenticationListener),
                        TokenFetchErrorHandler(authenticationListener))
            }
            else -> authenticationListener.onAuthError(AuthError.KEY_LENGTH_ERROR, "Key length is wrong")
        }
    }

    /**
     * Decrypts the bytes with the key and IV that the native layer derives from developerKey, then
     * builds a LicenseConfig from the first element of the decrypted JSON array. Malformed JSON or
     * a padding failure yields null, and other exceptions reach the caller.
     */
    fun decodeLicense(license: ByteArray): LicenseConfig? {
        return try {
            val jalbevanKeys = NativeUtils.getInstance().nativeGetJalbevanKeys(developerKey)
            val secretKey = jalbevanKeys[0]
            val iv = jalbevanKeys[1]
            val decryptedJSON = FileDecryptor.getInstance().decrypt(
                    license, secretKey.toByteArray(), iv.toByteArray()
            ).toString(Charsets.UTF_8)
            val licenseJSON = JSONArray(decryptedJSON)
            LicenseConfig(licenseJSON.get(0).toString())
        } catch (e: JSONException) {
            null
        } catch (e: BadPaddingException) {
            null
        }

    }

    /**
     * Decoding failure is reported directly, and an expired license goes through handleError. Only
     * a valid license is saved, as hex under developerKey, for the stored-license path of later
     * calls.
     */
    fun validateLicense(license: ByteArray) {
        val decodedLicense = decodeLicense(license)
        if (decodedLicense == null) {
            authenticationListener.onAuthError(AuthError.DECODING_ERROR, "License Decoding error")

        } else {
            val tag = AuthenticationService::class.java.simpleName
            SdkLogger.info(tag, "Key Expiration Date = ${decodedLicense.until}")
            if (dateFormat.parse(decodedLicense.until)!!.time < System.currentTimeMillis()) {
                val tag = AuthenticationService::class.java.simpleName
                SdkLogger.error(tag, "License expired, please renew it")
                handleError(AuthError.KEY_EXPIRED, "Your Key has expired on: ${decodedLicense.until}")
            } else {
                licenseStore.saveLicense(developerKey, license.toHexString())
                val tag = AuthenticationService::class.java.simpleName
                SdkLogger.info(tag, "License is valid")
                authenticationListener.onAuthenticated()
            }

        }
    }

    /**
     * Proceeds on currentLicense if it is still unexpired, and otherwise passes the error on,
     * including when no stored license was decoded.
     */
    private fun handleError(authError: AuthError, errorMessage: String) {
        currentLicense?.let { config ->
            if (dateFormat.parse(config.until)!!.time < System.currentTimeMillis()) {
                // currently authenticated with the old license which is expired
                // the key must be renewed
                authenticationListener.onAuthError(authError, errorMessage)
            } else {
                val tag = AuthenticationService::class.java.simpleName
                SdkLogger.info(tag, "Proceeding with the old license")
                authenticationListener.onAuthenticated()
            }
        } ?: run {
            authenticationListener.onAuthError(authError, errorMessage)
        }
    }


    private fun fetchLicense(licenseURL: String, metadata: String) {
        // This path skips handleError, so an unexpired saved license whose check period has
        // elapsed gives no fallback here.
        if (!allowNetwork) {
            authenticationListener.onAuthError(AuthError.NETWORK_ERROR, "Could not fetch license, networking not allowed.")
        } else {
            val tag = AuthenticationService::class.java.simpleName
            SdkLogger.info(tag, "Fetch license")
            NetworkExecutor.getInstance().enqueue(UrlBytesFetcher(licenseURL, metadata), licenseCallback)
        }
    }

    private fun notifyNetworkError(errorMessage: String) {
        handleError(AuthError.NETWORK_ERROR, errorMessage)
    }

    private fun onLicenseFetched(license: ByteArray) {
        validateLicense(license)
    }

    /** @suppress */
    interface AuthResultListener {

        abstract fun onAuthError(authError: AuthError, errorMessage: String)

        abstract fun onAuthenticated()
    }
}

/*
 * Authenticates the SDK from a developer key and, for 44-character keys, checks an encrypted
 * license before telling the listener to start configuration. The license comes from a bundled
 * asset, otherwise from a cached hex entry in preferences, otherwise from a network fetch whose
 * reply goes to networkCallback. decodeLicense turns bytes into a LicenseConfiguration,
 * verifyLicense checks and stores it, and handleFailure can fall back to the cached license. The
 * other methods read the lateinit key and listener, so the 44-character path of authenticate must
 * run first.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import org.json.JSONArray
import org.json.JSONException

internal class LicenseManager(
    context: Context,
    private val allowNetwork: Boolean
) {

    /**
     * Set only on the 44-character path; decodeLicense derives its passcode from it.
     */
    private lateinit var developerKey: String

    /**
     * Receives the outcome, either startConfiguration or handleLicenseError.
     */
    private lateinit var authenticationListener: LicenseConfigurator

    /**
     * Assigned only from the cached entry; handleFailure uses it to keep running on an unexpired
     * cached license.
     */
    private var currentLicense: LicenseConfiguration? = null

    private val licenseStorage: PreferenceStore = PreferenceStore(context)

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private val networkCallback = LicenseFetchCallback(this)


    fun authenticate(
        context: Context,
        developerKey: String,
        userAgent: String,
        useProxy: Boolean,
        authenticationListener: LicenseConfigurator
    ) {
        // The proxy path skips key checks and all license handling.
        if (useProxy) {
            JalbevanServices.tokenService = ProxyTokenService(context)
            authenticationListener.startConfiguration()
            return
        }

        if (developerKey.length == 44) {
            this.developerKey = developerKey
            this.authenticationListener = authenticationListener

            JalbevanServices.tokenService =
                if (developerKey.length == 44) {
                    OAuthTokenCacheConfig(
                        context,
                        developerKey
                    )
                } else {
                    PlainTokenRequest(context, developerKey)
                }

            try{

                // The bundled asset takes precedence; only an IOException falls through to the
                // cache and the network.
                val asset = context.assets.open("JalbevanSDK.passiosecure")
                val bytes = ByteArray(asset.available())
                asset.read(bytes)
                asset.close()

                verifyLicense(bytes)
            } catch (nf : IOException){

                // Levels 0 and 1 both hide this message, while the info logs below are hidden only
                // at level 0.
                val logLevel = JalbevanLog.level
                if (logLevel != 0 && logLevel != 1) {
                    Log.d("PAS-${LicenseManager::class.java.simpleName}", "No local license found")
                }

                val licenseUrl = buildString {
                    append("https://storage.googleapis.com/passiosdk/license-keys-2/")
                    append(developerKey)
                    append(".license")
                }

                // Cached entry: "key||savedTimestamp||licenseHex"
                val cache = licenseStorage.preferences.getString("license", null)?.split("||")
                // An entry saved under a different key counts as no cache; otherwise the pair
                // holds the license hex and the save time in milliseconds.
                val license = if(cache == null || cache[0] != developerKey) null else (cache[2] to cache[1].toLong())

                if(license == null){
                    fetchLicense(licenseUrl, userAgent)
                } else{

                    // Each two-character chunk is read as base 16: "7f" gives 127, and "FF" gives
                    // 255, which toByte stores as -1.
                    currentLicense = decodeLicense(
                        license.first.chunked(2).map {
                            it.uppercase(Locale.ROOT).toInt(16).toByte()
                        }.toByteArray()
                    )

                    if (currentLicense == null) {
                        Log.e(
                            "PAS-${LicenseManager::class.java.simpleName}",
                            "JalbevanConfigurations Decoding error"
                        )

                        // The entry is removed so that the next call does not decode it again.
                        licenseStorage.preferences.edit().remove("license").apply()
                        fetchLicense(licenseUrl, userAgent)
                    } else {
                        // Only the date is parsed, so expiry counts from the start of the until
                        // day in the default time zone.
                        val keyExpirationDate = dateFormat.parse(currentLicense!!.until)!!.time

                        if (JalbevanLog.level != 0) {
                            Log.i(
                                "PAS-${LicenseManager::class.java.simpleName}",
                                "License expiration date: ${dateFormat.format(Date(keyExpirationDate))}"
                            )
                        }

                        // An expired cached license is not used: a fetch replaces it and
                        // authenticate stops here.
                        if (keyExpirationDate < System.currentTimeMillis()) {
                            Log.e(
                                "PAS-${LicenseManager::class.java.simpleName}",
                                "License expired, please renew it"
                            )
                            fetchLicense(licenseUrl, userAgent)
                            return
                        }

                        val timestamp = license.second
                        if (JalbevanLog.level != 0) {
                            Log.i(
                                "PAS-${LicenseManager::class.java.simpleName}",
                                "License saved date: ${dateFormat.format(Date(timestamp))}"
                            )
                        }

                        // The cache holds for daysToCheckLicense days. With 7 days the window is
                        // 604,800,000 ms, so an entry saved 3 days ago starts configuration and
                        // one saved 8 days ago is fetched again.
                        if ((System.currentTimeMillis() - timestamp) < TimeUnit.DAYS.toMillis(
                                currentLicense!!.daysToCheckLicense.toLong()
                            )
                        ) {
                            if (JalbevanLog.level != 0) {
                                Log.i("PAS-${LicenseManager::class.java.simpleName}", "License is valid!")
                            }
                            authenticationListener.startConfiguration()
                        } else {
                            fetchLicense(licenseUrl, userAgent)
                        }
                    }
                }
            }
        } else if(developerKey.length == 40) {
            // A 40-character key skips the license. Here the length check picks PlainTokenRequest,
            // configuration starts only once a token arrives, and failures go to
            // TokenFetchErrorHandler.
            JalbevanServices.tokenService =
                if (developerKey.length == 44) {
                    OAuthTokenCacheConfig(
                        context,
                        developerKey
                    )
                } else {
                    PlainTokenRequest(context, developerKey)
                }

            JalbevanServices.tokenService!!.requestToken(
                { authenticationListener.startConfiguration() },
                TokenFetchErrorHandler(authenticationListener)
            )
        } else {
            authenticationListener.handleLicenseError(
                AuthError.KEY_LENGTH_ERROR,
                "Key length is wrong"
            )
        }
    }

    /**
     * The passcode comes from the key's hex form followed by its reverse: a 32-character slice
     * from index 2 and a 16-character slice from index 65. The decrypted UTF-8 text must be a JSON
     * array whose first element builds the configuration. JSON or padding failures return null,
     * and other exceptions propagate.
     */
    fun decodeLicense(response: ByteArray): LicenseConfiguration? {
        val keyAsHex = developerKey.encodeToByteArray().joinToString(
            separator = "",
            transform = ByteToHexFunction
        )
        val passCode = (keyAsHex + keyAsHex.reversed()).run {
            substring(2, 34) to substring(65, 81)
        }
        try {
            val decrypted = JalbevanClient.decryptorLazy.value.decrypt(
                response, passCode.first.toByteArray(), passCode.second.toByteArray()
            ).let { String(it, Charsets.UTF_8) }
            val configurationResponse = JSONArray(decrypted)
            return LicenseConfiguration(configurationResponse.get(0).toString())
        } catch (_: JSONException) {

        } catch (_: BadPaddingException) {
        }
        return null
    }

    /**
     * A decode failure reports DECODING_ERROR, and an expiry goes through handleFailure. Only a
     * license that passes both checks is stored as hex and starts configuration.
     */
    fun verifyLicense(bytes: ByteArray) {
        val configuration = decodeLicense(bytes)

        if (configuration == null) {
            authenticationListener.handleLicenseError(
                AuthError.DECODING_ERROR,
                "License Decoding error"
            )
            return
        }

        if (JalbevanLog.level != 0) {
            Log.i(
                "PAS-${LicenseManager::class.java.simpleName}",
                "Key Expiration Date = ${configuration.until}"
            )
        }

        val keyExpirationDate = dateFormat.parse(configuration.until)!!

        if (keyExpirationDate.time < System.currentTimeMillis()) {
            Log.e("PAS-${LicenseManager::class.java.simpleName}", "License expired, please renew it")
            handleFailure(
                AuthError.KEY_EXPIRED,
                "Your Key has expired on: ${configuration.until}"
            )
            return
        }

        licenseStorage.put(developerKey, bytes.joinToString(separator = "", transform = ByteToHex))

        if (JalbevanLog.level != 0) {
            Log.i("PAS-${LicenseManager::class.java.simpleName}", "License is valid")
        }
        authenticationListener.startConfiguration()
    }

    /**
     * If a cached license is set and not yet expired, a failed refresh still starts configuration.
     * With no cached license, or an expired one, the error goes to the listener.
     */
    fun handleFailure(code: AuthError, message: String) {
        if (currentLicense != null) {
            val keyExpirationDate = dateFormat.parse(currentLicense!!.until)!!
            if (keyExpirationDate.time < System.currentTimeMillis()) {
                authenticationListener.handleLicenseError(code, message)
            } else {
                if (JalbevanLog.level != 0) {
                    Log.i("PAS-${LicenseManager::class.java.simpleName}", "Proceeding with the old license")
                }
                authenticationListener.startConfiguration()
            }
        } else {
            authenticationListener.handleLicenseError(code, message)
        }
    }

    /**
     * With networking off the listener gets NETWORK_ERROR at once. Otherwise an async GET sends
     * the caller's User-Agent, and its result goes to networkCallback, which is bound to this
     * manager.
     */
    fun fetchLicense(licenseUrl: String, userAgent: String) {
        if (allowNetwork.not()) {
            authenticationListener.handleLicenseError(
                AuthError.NETWORK_ERROR,
                "Could not fetch license, networking not allowed."
            )
        } else {
            if (JalbevanLog.level != 0) {
                Log.i("PAS-${LicenseManager::class.java.simpleName}", "Fetch license")
            }
            val headers = mutableMapOf("User-Agent" to userAgent)

            if (NetworkClient.instance == null) {
                NetworkClient.instance = NetworkClient()
            }
            val task = HttpGetRequest(
                url = licenseUrl,
                headers = headers
            )
            NetworkClient.instance!!.executeAsync(
                task = task,
                callback = networkCallback,
                action = NetworkTaskRunner(task)
            )
        }
    }
}

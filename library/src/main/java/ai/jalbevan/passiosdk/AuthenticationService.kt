/*
 * Decides how the SDK is licensed from the developer key, then either starts the SDK listener or
 * reports a license error. A 44-character key first looks for a bundled license asset. Without
 * one, it reuses a hex-encoded license cached in preferences, and fetches a new one over the
 * network when the cache is missing, undecodable, expired or older than the license's check
 * interval. A 40-character key goes to a token client instead, and forceDemo installs a proxy
 * token service. In this class the cache is written only after verifyLicense has decoded the
 * license and checked its expiry date.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.os.NativeUtils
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

internal class AuthenticationService(
    context: Context,
    private val allowNetwork: Boolean
) {

    /**
     * Holds the preferences where the cached license lives under the "license" entry.
     */
    private val storage: EventStore = EventStore(context)
    /**
     * Parses the license "until" field as a plain day, such as "2030-01-31", in the default time
     * zone.
     */
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Set only on the 44-character path; decodeConfig reads it to get the key and IV, so it must
     * be assigned before any decode.
     */
    private lateinit var developerKey: String
    /**
     * Not assigned on the demo or 40-character paths, yet verifyLicense, reportFailure and
     * fetchLicense all read it.
     */
    private lateinit var authenticationListener: SdkConfigTask
    /**
     * Assigned only from a decoded cached license; reportFailure uses it to decide whether an
     * older license may still be used.
     */
    private var license: LicenseInfo? = null

    fun authenticate(
        context: Context,
        key: String,
        metadata: String,
        forceDemo: Boolean,
        authenticationListener: SdkConfigTask
    ) {
        // Demo mode skips every key check and starts the listener at once.
        if (forceDemo) {
            TokenService.instance = ProxyTokenService(context)
            authenticationListener.start()
            return
        }
        // The key length picks the path: 44 goes to asset, cache or network; 40 goes to a token
        // fetch; any other length ends in KEY_LENGTH_ERROR.
        if (key.length == 44) {
            this.developerKey = key
            this.authenticationListener = authenticationListener

            // The key has 44 characters here, so OnlineLicenseClient is installed.
            TokenService.instance = if (key.length == 44)
                OnlineLicenseClient(context, key)
            else
                LegacyLicenseClient(context, key)

            try {
                val assets = context.assets
                // A bundled license asset takes precedence over the cache and the network; when it
                // is absent, open throws IOException and the catch block takes over.
                val stream = assets.open("JalbevanSDK.passiosecure")
                val buffer = ByteArray(stream.available())
                stream.read(buffer)
                stream.close()
                verifyLicense(buffer)
            } catch (exception: IOException) {
                    val tag = this::class.java.simpleName
                    val m = "No local license found"
                    if (CounterHolder.counter != 0 && CounterHolder.counter != 1) {
                        Log.d("PAS-$tag", m)
                    }
                // For example, a key K gives licenseUrl + K + ".license".
                val url = NativeUtils.getInstance().licenseUrl.plus(key).plus(".license")
                // stored as "key||savedMillis||hexData"
                val pair = storage.prefs.getString("license", null)?.let {
                    val values = it.split("||")
                    // A cached entry written for a different key is ignored, which leaves pair
                    // null and forces a fetch.
                    if (values[0] == key) {
                        values[2] to values[1].toLong()
                    } else {
                        null
                    }
                }
                if (pair == null) {
                    fetchLicense(url, metadata)
                } else {
                    // Each pair of hex digits becomes one byte, so "0aff" gives the bytes 10 and
                    // -1.
                    val decodedHex = pair.first.chunked(2).map {
                        val s = it.uppercase()
                        s.toInt(16).toByte()
                    }.toByteArray()
                    license = decodeConfig(decodedHex)
                        license?.let {
                            val date = dateFormat.parse(it.until)!!
                            val expirationMillis = date.time
                            val dateString = dateFormat.format(Date(expirationMillis))
                            if (CounterHolder.counter != 0) {
                                Log.i(
                                    "PAS-" + AuthenticationService::class.java.simpleName,
                                    "License expiration date: $dateString"
                                )
                            }
                            // An expired cached license is not used; a new one is fetched, and
                            // return skips the cool-down check.
                            if (expirationMillis < System.currentTimeMillis()){
                                // License is expired
                                val err = "License expired, please renew it"
                                Log.e("PAS-" + AuthenticationService::class.java.simpleName, err)
                                fetchLicense(url, metadata)
                                return
                            }
                            val saveMillis = pair.second
                            val saveString = dateFormat.format(Date(saveMillis))
                            if (CounterHolder.counter != 0) {
                                Log.i(
                                    "PAS-" + AuthenticationService::class.java.simpleName,
                                    "License saved date: $saveString"
                                )
                            }
                            val now = System.currentTimeMillis()
                            // time since the license was saved
                            val delayDelta = now - saveMillis
                            // With daysToCheckLicense = 7 the cool-down is 604,800,000 ms. A
                            // license saved 3 days ago is used as is, while one saved 8 days ago
                            // triggers a fetch.
                            val daysCoolDown = TimeUnit.DAYS.toMillis(license!!.daysToCheckLicense.toLong())
                            if (delayDelta < daysCoolDown) {
                                // skip fetching license
                                val infoMessage = "License is valid!"
                                if (CounterHolder.counter != 0) {
                                    Log.i("PAS-" + AuthenticationService::class.java.simpleName, infoMessage)
                                }
                                authenticationListener.start()
                            } else {
                                fetchLicense(url, metadata)
                            }
                        }
                        ?: run {
                            // Reached when the cached bytes don't decode. The bad entry is removed
                            // so it is not decoded again, and a new license is fetched.
                            val err = "JalbevanConfigurations Decoding error"
                            Log.e("PAS-" + AuthenticationService::class.java.simpleName, err)
                            storage.prefs.edit().remove("license").apply()
                            fetchLicense(url, metadata)
                        }
                }
            }
        } else if (key.length == 40) {
            // The key has 40 characters here, so the condition is false and LegacyLicenseClient is
            // installed.
            TokenService.instance = if (key.length == 44)
                OnlineLicenseClient(context, key)
            else
                LegacyLicenseClient(context, key)
            TokenService.instance!!.fetchToken(
                ResumeLambda(authenticationListener),
                TokenErrorHandler(authenticationListener)
            )
        } else {
            authenticationListener.handleLicenseError(ErrorCode.KEY_LENGTH_ERROR, "Key length is wrong")
        }
    }

    /**
     * Decrypts the license bytes with a key and IV that NativeUtils derives from developerKey,
     * parses the plaintext as a JSON array and builds LicenseInfo from its first element. It
     * returns null on bad padding or malformed JSON; any other exception reaches the caller.
     */
    private fun decodeConfig(dataByte: ByteArray): LicenseInfo? {
        val (initKey, passInit) = NativeUtils.getInstance().getJalbevanKeys(developerKey)
        return try {
            val result = ServiceAccess.get().decrypt(
                data = dataByte,
                key = initKey.toByteArray(),
                iv = passInit.toByteArray()
            )
            val json = JSONArray(
                String(
                    result
                )
            )
            LicenseInfo(json.get(0).toString())
        } catch (exception: JSONException) {
            null
        } catch (exception: BadPaddingException) {
            null
        }
    }

    /**
     * Accepts decoded license bytes only when they decrypt and their "until" date has not passed.
     * On success it caches the bytes as hex under developerKey and starts the listener. An expired
     * license goes through reportFailure.
     */
    fun verifyLicense(decodedData: ByteArray) {
        val license = decodeConfig(decodedData)
        if (license == null) {
            authenticationListener.handleLicenseError(ErrorCode.DECODING_ERROR, "License Decoding error")
            return
        }

        if (CounterHolder.counter != 0) {
            Log.i(
                "PAS-" + AuthenticationService::class.java.simpleName,
                "Key Expiration Date = ${license.until}"
            )
        }

        val date = dateFormat.parse(license.until)!!
        if (date.time < System.currentTimeMillis()) {
            // License is expired
            val err = "License expired, please renew it"
            Log.e("PAS-" + AuthenticationService::class.java.simpleName, err)
            reportFailure(ErrorCode.KEY_EXPIRED, "Your Key has expired on: ${license.until}")
            return
        }
        // Encodes each byte as two lowercase hex digits, so -1 becomes "ff"; this matches the
        // decoding at the cache read.
        storage.storeLicense(developerKey, decodedData.joinToString(separator = "") { "%02x".format(it) })
        if (CounterHolder.counter != 0) {
            Log.i("PAS-" + AuthenticationService::class.java.simpleName, "License is valid")
        }
        authenticationListener.start()
    }

    /**
     * Falls back to the license cached in the field while its expiry date lies ahead. Otherwise,
     * or when no license was decoded from cache, it passes the error code to the listener.
     */
    fun reportFailure(code: ErrorCode, message: String) {
        if (license != null) {

            val date = dateFormat.parse(license!!.until)!!
            val delta = date.time - System.currentTimeMillis()
            // A negative delta means the "until" date has passed, so the old license cannot be
            // used.
            if (delta < 0L) {
                authenticationListener.handleLicenseError(code, message)
            } else {
               val tag = this::class.java.simpleName
                val m = "Proceeding with the old license"
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", m)
                }


                authenticationListener.start()
            }


        } else {
            authenticationListener.handleLicenseError(code, message)

        }
    }

    /**
     * Starts an asynchronous GET for the license file; the response is handled by the shared
     * callback. When networking is disabled it fails at once with NETWORK_ERROR.
     */
    private fun fetchLicense(url: String, metadata: String) {
        if (!allowNetwork) {
            authenticationListener.handleLicenseError(ErrorCode.NETWORK_ERROR, "Could not fetch license, networking not allowed.")
            return
        }
            val tag = this::class.java.simpleName
            val m = "Fetch license"
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", m)
            }
        // The caller's metadata is sent as the User-Agent header.
        val headers = mutableMapOf(
            "User-Agent" to metadata
        )
        // Creates the shared executor on first use and reuses it afterwards.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        val task = HttpGetRequest(
            url,
            headers
        )
        NetworkTaskExecutor.instance!!.executeAsync(
            task,
            callback,
            ConfigValueLambda(task)
        )
    }

    /**
     * One callback per service, bound to this instance and used for every license fetch.
     */
    private val callback: LicenseFetchCallback = LicenseFetchCallback(this)
}

/*
 * Implements the SDK's public detection, camera, search, icon and advisor calls on top of helpers
 * that share one model registry through modelStore. configure stores the main executor, marks the
 * status as being configured and hands over to initialize, which builds the food detector,
 * attaches it to the camera proxy and queues authentication on the single background thread.
 * Download callbacks lead through onDownloadComplete to verifyModelsAndUpdate, and validateModels,
 * verifyModels and configureLocalModels each choose a model loader for the detector and return a
 * status. Most request methods first call fail, which answers the callback with an empty value
 * unless the status is ready, then get a token from TokenService and let a request object deliver
 * the result through a wrapper built with this instance. Listener callbacks are posted to
 * mainExecutor, which exists only after configure has run.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraConfigurator
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import ai.jalbevan.passiosdk.core.config.Bridge
import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.core.utils.ImageUtils
import ai.jalbevan.passiosdk.passiofood.FoodDetectionConfiguration
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.InflammatoryEffectData
import ai.jalbevan.passiosdk.passiofood.NutritionAdvisor
import ai.jalbevan.passiosdk.passiofood.JalbevanAccountListener
import ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo
import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.JalbevanStatusListener
import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanUPFRating

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Entry point behind the public SDK interfaces. Status lives in jalbevanStatusRef. Long or blocking
 * work runs on the single background thread, and listener and status callbacks are posted to
 * mainExecutor.
 */
class JalbevanSDKImpl : JalbevanSDK, SdkCallback, SdkMarker, ExtensionHook, NutritionAdvisor {

    /**
     * One registry wrapper is shared by eventBridge, dataStore, modelUpdater and the version
     * checks in verifyModelsAndUpdate, so they all see the same model list and model version.
     */
    private val modelStore = SdkFileSetProvider(ModelRegistry())

    /**
     * Set only by configure, from the app context. Any path that posts to it earlier throws
     * UninitializedPropertyAccessException. recognizeImageRemoteWithGrouping and
     * onTokenBudgetUsage test isInitialized to avoid that.
     */
    internal lateinit var mainExecutor: Executor

    /**
     * Filled by initialize with the install id, license key, platform, product and version. It is
     * passed with each analytics event reported from this class.
     */
    private var sdkInfo: JSONObject? = null
    /**
     * Built with this instance as its second argument. Its callbackHelper is the listener that
     * initialize adds to the LogDispatcher list and that shutDownJalbevanSDK and finalize remove.
     */
    private val eventBridge = DownloadSession(modelStore, this)
    /**
     * Frames are spaced 500 ms apart until startFoodDetection or runFrameEvery sets another
     * interval.
     */
    internal val cameraProxy = JalbevanCameraXProxy().apply {
        setTimeBetweenFrames(500)
    }

    /**
     * A single worker thread, so tasks queued here run one after another in submission order.
     * Authentication, analytics reports, verification and the background request setups queue
     * behind each other.
     */
    internal val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Null until initialize creates it. The model loaders below replace its modelHolder, and
     * recognizeImageRemote and its grouping variant test it for null before detecting.
     */
    internal var foodDetector: FoodDetector? = null
    /**
     * Loads the metadata that validateModels and verifyModels store as metadataHash, and is what
     * iconUrlProvider builds icon URLs from.
     */
    private val dataStore: JalbevanMetadataCache = JalbevanMetadataCache(modelStore)
    private val iconUrlProvider: IconUrlBuilder = IconUrlBuilder(dataStore)

    /**
     * Set by setJalbevanStatusListener and read on the main thread inside each posted status or
     * download callback. While it is null those events are dropped.
     */
    private var statusListener: JalbevanStatusListener? = null
    /**
     * Null until validateModels, verifyModels or configureLocalModels creates it with the current
     * allowInternetConnection value. The product-code and id lookups reach it only after fail has
     * passed.
     */
    internal var foodItemRepository: BarcodeFoodLookup? = null
    /**
     * configure and verifyModels change the held JalbevanStatus object in place, so a reference from
     * getJalbevanStatus can change after it is returned.
     */
    private val jalbevanStatusRef = AtomicReference(JalbevanStatus())
    internal val modelUpdater: ConfigHelper = ConfigHelper(modelStore, this)

    /**
     * Ignores statuses until initialize replaces it with the onComplete given to configure.
     * verifyModelsAndUpdate posts its final status to it.
     */
    private var statusCallback: (JalbevanStatus) -> Unit = IgnoreStatusCallback
    /**
     * Copied from the configuration in configure before initialize runs. It is then read by
     * fetchIconFor, by the AuthenticationService constructor and by each BarcodeFoodLookup created
     * later, so a configure call that returns early keeps the previous value.
     */
    private var allowInternetConnection = false
    internal val advisorClient = AdvisorResponseUtils()
    private lateinit var authenticationService: AuthenticationService
    private lateinit var sharedPreferencesManager: EventStore
    private var analyticsReporter: AnalyticsReporter? = null
    /**
     * Weak, so the SDK does not hold the app context. verifyModelsAndUpdate logs an error and
     * stops when the reference has been cleared, for example by shutDownJalbevanSDK.
     */
    private var contextRef: WeakReference<Context>? = null
    /**
     * Assigned on backgroundExecutor by setAccountListener and read by onTokenBudgetUsage.
     */
    private var accountListener: JalbevanAccountListener? = null


    /**
     * Runs in declaration order, after the fields above and before downloadedFiles. If the native
     * library can't be loaded, System.loadLibrary throws UnsatisfiedLinkError and the instance is
     * never built.
     */
    init {
        System.loadLibrary("passiolib")
    }

    /**
     * Collects each file URI reported by onFileDownloaded. onCompletedDownloadingAllFiles is
     * handed this list object itself.
     */
    internal val downloadedFiles = arrayListOf<Uri>()

    /**
     * Called only from configure, after the status has been set to being configured. It first sets
     * shared state for the new configuration (SdkSettings, the native utils, the
     * NetworkTaskExecutor headers), then builds the detector, analytics and services, and last
     * queues authentication. That last step's SdkConfigTask receives the same status callback and
     * continues setup from there.
     */
    private fun initialize(
        context: Context,
        licenseKey: String,
        datasets: List<Uri>?,
        isInternetConnectionAllowed: Boolean,
        bridge: Bridge,
        remoteOnly: Boolean,
        proxyUrl: String?,
        headers: Map<String, String>?,
        imageRecognitionUrl: String?,
        nlpRequestUrl: String?,
        statusCallback: (JalbevanStatus) -> Unit
    ) {
        // Only a weak reference is kept. verifyModelsAndUpdate reads it later on the background
        // thread.
        contextRef = WeakReference(context)
        this.statusCallback = statusCallback
        // True whenever a proxy URL is given, otherwise remoteOnly. startFoodDetection reads this
        // flag to log that visual and packaged food detection won't work.
        SdkSettings.loggingEnabled = if (proxyUrl != null) true else remoteOnly
        NativeUtilsAccess.getNativeUtils().initializeWith(proxyUrl)
        // The executor is created once and then reused. Each configure sets its default headers
        // from proxyHeaders, so a null value replaces earlier headers with null.
        if (NetworkTaskExecutor.instance == null) {
            NetworkTaskExecutor.instance = NetworkTaskExecutor()
        }
        NetworkTaskExecutor.instance!!.defaultHeaders = headers
        // The reporter's flag is true only when no proxy URL is given.
        analyticsReporter = AnalyticsReporter(context, proxyUrl == null)
        // The image and text model settings from the configuration are stored as they stand in
        // baseUrl and userAgent.
        SdkSettings.baseUrl = imageRecognitionUrl
        SdkSettings.userAgent = nlpRequestUrl


        // Each configure that gets this far builds a new detector, which replaces the old one here
        // and as camera listener on the next line. It is given mainExecutor, which configure has
        // just set.
        foodDetector = FoodDetector(
            cameraProxy,
            mainExecutor,
            modelStore,
            dataStore
        )

        cameraProxy.setCameraListener(foodDetector!!)

        // ANDROID_ID is preferred. A null value or a SecurityException falls back to the random id
        // kept in DeviceIdStore.
        val deviceId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                ?: getOrCreateDeviceId(context)
        } catch (e: SecurityException) {
            Log.e(TAG, "Could not fetch ANDROID_ID")
            getOrCreateDeviceId(context)
        }
        // The user agent ends with the device id, so the stored random id keeps it the same across
        // runs when ANDROID_ID is missing.
        val userAgent = "JalbevanSDK-Nutrition-AI/3.2.6/Android/$deviceId"
        // Exhaustive over the three Bridge values. Used as an expression, a new enum value would
        // stop this from compiling.
        val bridgePlatform = when (bridge) {
            Bridge.NONE -> "Android"
            Bridge.FLUTTER -> "Flutter-Android"
            Bridge.REACT_NATIVE -> "RN-Android"
        }
        // Built after the device id, so installid matches the id in userAgent.
        sdkInfo = JSONObject().apply {
            put("installid", deviceId)
            put("key", licenseKey)
            put("platform", bridgePlatform)
            put("product", "JalbevanSDK-Nutrition-AI")
            put("version", "3.2.6")
        }
        // Both services are rebuilt from the context on each configure. verifyModelsAndUpdate
        // later clears sharedPreferencesManager, which needs this assignment to have run first.
        sharedPreferencesManager = EventStore(context)
        authenticationService =
            AuthenticationService(context, this.allowInternetConnection)

        val dispatcher = LogDispatcher.lock.getInstance()
        val eventListener = eventBridge.callbackHelper
        // The listener list is locked on itself. shutDownJalbevanSDK and finalize use the same lock
        // when removing.
        synchronized(dispatcher.listeners) {
            dispatcher.listeners.add(eventListener)
        }

        // Authentication runs on the background thread, so configure returns at once. Its outcome
        // reaches the caller only through SdkConfigTask and the status callback.
        backgroundExecutor.submit {

            authenticationService.authenticate(
                context,
                licenseKey,
                userAgent,
                proxyUrl != null,
                SdkConfigTask(
                    this,
                    isInternetConnectionAllowed,
                    context,
                    datasets,
                    statusCallback
                )
            )
        }
    }

    /**
     * The status is stored before the listener is posted, so getJalbevanStatus already returns it
     * when the main thread runs the listener. An activation event is reported every time a ready
     * status is set.
     */
    internal fun updateStatus(newStatus: JalbevanStatus) {
        // Logs at any non-zero debug level, which configure copies from debugMode.
        if (CounterHolder.counter != 0) Log.i(
            TAG,
            "Update jalbevan status: $newStatus"
        )
        jalbevanStatusRef.set(newStatus)
        mainExecutor.execute {
            statusListener?.onJalbevanStatusChanged(newStatus)
        }
        if (newStatus.mode == JalbevanMode.IS_READY_FOR_DETECTION) {
            analyticsReporter?.reportEvent(sdkInfo, FeatureType.ACTIVATION)
        }
    }

    /**
     * Configures the JalbevanSDK necessary setup in order to function properly.
     */
    override fun configure(
        jalbevanConfiguration: JalbevanConfiguration,
        onComplete: (status: JalbevanStatus) -> Unit
    ) {
        // Set before the early return below, so even a rejected repeat call replaces the executor
        // with the new context's one.
        this.mainExecutor = ContextCompat.getMainExecutor(jalbevanConfiguration.appContext)
        // Registers this instance as the shared hook. Like the executor, this also happens when
        // the call returns early below.
        RegistryHolder.hook = this

        // Do nothing if already configuring or downloading
        val currentStatus = jalbevanStatusRef.get()
        // A second configure during setup or download returns without calling its own onComplete.
        // The callback stored by the first call stays the one that is answered.
        if (currentStatus.mode == JalbevanMode.IS_BEING_CONFIGURED ||
            currentStatus.mode == JalbevanMode.IS_DOWNLOADING_MODELS
        ) return

        allowInternetConnection = jalbevanConfiguration.allowInternetConnection
        // With debugMode 0 the SDK logs here are off. With 1 only the info logs appear, and any
        // other value also enables debug logs such as the next one.
        CounterHolder.counter = jalbevanConfiguration.debugMode
        if (CounterHolder.counter != 0 && CounterHolder.counter != 1) Log.d(
            TAG,
            "Configure: $jalbevanConfiguration"
        )

        // The current status object is changed in place and stored again, so the listener sees
        // IS_BEING_CONFIGURED before any check runs.
        currentStatus.mode = JalbevanMode.IS_BEING_CONFIGURED
        updateStatus(currentStatus)

        // Below API 26 the status becomes a MIN_SDK_VERSION error and onComplete runs directly on
        // the caller's thread. initialize never runs, so foodDetector stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val status = JalbevanStatusFactory.create(
                JalbevanSDKError.MIN_SDK_VERSION,
                "Min Android API supported: 26"
            )
            updateStatus(status)
            onComplete(status)
            return
        }

        val config = jalbevanConfiguration
        // Fields are passed by position. localFiles becomes datasets, sdkDownloadsModels becomes
        // isInternetConnectionAllowed, imageModel and textModel become the two request settings,
        // and onComplete becomes the stored status callback.
        initialize(
            config.appContext,
            config.key,
            config.localFiles,
            config.sdkDownloadsModels,
            config.bridge,
            config.remoteOnly,
            config.proxyUrl,
            config.proxyHeaders,
            config.imageModel,
            config.textModel,
            onComplete
        )
    }

    /**
     * @return true if models are configured and ready
     */
    override fun isSDKReady(): Boolean {
        return jalbevanStatusRef.get().mode == JalbevanMode.IS_READY_FOR_DETECTION
    }

    /**
     * Removes the event listener and releases the context reference
     */
    override fun shutDownJalbevanSDK() {
        // Several supertypes may declare this method, so the JalbevanSDK default is named
        // explicitly.
        super<JalbevanSDK>.shutDownJalbevanSDK()
        // Removes the listener added in initialize, under the same lock. The detector, executor
        // and status are left as they are, so isSDKReady can still return true afterwards.
        val dispatcher = LogDispatcher.lock.getInstance()
        val eventListener = eventBridge.callbackHelper
        synchronized(dispatcher.listeners) {
            dispatcher.listeners.remove(eventListener)
        }
        // With the reference gone, a later verifyModelsAndUpdate logs and returns without changing
        // the status.
        contextRef?.clear()
        contextRef = null
    }

    /**
     * Starts food detection.
     *
     * Returns false if configure wasn't called, true otherwise.
     */
    override fun startFoodDetection(
        foodRecognitionListener: FoodRecognitionListener,
        detectionConfig: FoodDetectionConfiguration
    ): Boolean {
        // foodDetector is null until initialize, so a call before configure, or after configure
        // stopped at the API check, returns false.
        if (foodDetector == null) {
            Log.e(
                "PAS-" + JalbevanSDK::class.java.simpleName,
                "Could not start food detection, configure not called"
            )
            return false
        }
        // These warnings only log. The detection flags are still applied below.
        if (SdkSettings.loggingEnabled && detectionConfig.detectVisual)
            Log.e(
                "PAS-" + JalbevanSDK::class.java.simpleName,
                "SDK set up as remote only, visual food detection won't work"
            )
        if (SdkSettings.loggingEnabled && detectionConfig.detectPackagedFood)
            Log.e(
                "PAS-" + JalbevanSDK::class.java.simpleName,
                "SDK set up as remote only, packaged food detection won't work"
            )
        // Queued on the background thread so the caller does not wait. Nothing is reported before
        // initialize creates the reporter.
        backgroundExecutor.submit { analyticsReporter?.reportEvent(sdkInfo, FeatureType.DETECT_IN_VIDEO) }
        if (CounterHolder.counter != 0 && CounterHolder.counter != 1) Log.d(
            TAG,
            "Start food detection - $detectionConfig"
        )

        // ONE maps to 1000 ms between frames, TWO to 500 ms and MAX to 0 ms. runFrameEvery
        // can override the value afterwards.
        when (detectionConfig.framesPerSecond) {
            JalbevanSDK.FramesPerSecond.ONE -> cameraProxy.setTimeBetweenFrames(1000)
            JalbevanSDK.FramesPerSecond.TWO -> cameraProxy.setTimeBetweenFrames(500)
            JalbevanSDK.FramesPerSecond.MAX -> cameraProxy.setTimeBetweenFrames(0)
        }

        // The listener is set before the detection flags, so a flag that turns on already has a
        // listener to report to.
        val detector = foodDetector!!
        detector.foodRecognitionListener.set(foodRecognitionListener)
        detector.detectVisual.set(detectionConfig.detectVisual)
        detector.detectBarcodes.set(detectionConfig.detectBarcodes)
        detector.detectPackagedFood.set(detectionConfig.detectPackagedFood)

        return true
    }

    /**
     * Stops food detection
     * @return false if configure wasn't called, true otherwise
     */
    override fun stopFoodDetection(): Boolean {
        // Clears the listener and turns off each detection flag. The camera is left running until
        // stopCamera.
        val detector = foodDetector ?: return false

        detector.foodRecognitionListener.set(null)
        detector.detectVisual.set(false)
        detector.detectBarcodes.set(false)
        detector.detectPackagedFood.set(false)
        return true
    }

    /**
     * Indicates how often images for recognition should be send.
     */
    override fun runFrameEvery(milliseconds: Long) = cameraProxy.setTimeBetweenFrames(milliseconds)

    /**
     * Starts the camera once the preview view is ready
     */
    override fun startCamera(
        jalbevanCameraViewProvider: JalbevanCameraViewProvider,
        displayRotation: Int,
        cameraFacing: Int,
        tapToFocus: Boolean,
        onCameraReady: (JalbevanCameraData) -> Unit
    ) {
        backgroundExecutor.submit { analyticsReporter?.reportEvent(sdkInfo, FeatureType.CAMERA) }
        if (CounterHolder.counter != 0) Log.i(TAG, "Start camera")
        // The view provider is stored before the preview view is requested. requestPreviewView
        // must return a View, or the cast throws ClassCastException.
        cameraProxy.setCameraViewProvider(jalbevanCameraViewProvider)

        (jalbevanCameraViewProvider.requestPreviewView() as View).post {
            // Runs through the view's message queue on the main thread, so the camera starts after
            // the view has processed the post. Tap to focus is enabled only after startCamera has
            // been called.
            cameraProxy.startCamera(displayRotation, cameraFacing, CameraReadyCallback(this, onCameraReady))
            if (tapToFocus)
                cameraProxy.enableTapToFocus()
        }
    }

    override fun startCamera(
        viewProvider: JalbevanCameraViewProvider,
        configurator: JalbevanCameraConfigurator
    ) {
        backgroundExecutor.submit { analyticsReporter?.reportEvent(sdkInfo, FeatureType.CAMERA) }
        if (CounterHolder.counter != 0) Log.i(TAG, "Start camera")
        cameraProxy.setCameraViewProvider(viewProvider)

        (viewProvider.requestPreviewView() as View).post {
            // This overload takes no ready callback; CameraReadyLogger is built only from this
            // instance. The configurator decides both the camera setup and whether tap to focus is
            // enabled.
            cameraProxy.startCamera(configurator, CameraReadyLogger(this))

            if (configurator.tapToFocus())
                cameraProxy.enableTapToFocus()
        }
    }

    override fun stopCamera() {
        cameraProxy.stopCamera()
    }

    override fun enableFlashlight(enable: Boolean) {
        // A false result means no camera is bound; it is only logged, and the caller gets no
        // signal.
        if (!cameraProxy.enableFlashlight(enable)) {
            Log.e(TAG, "Camera not bounded, could not enable flashlight")
        }
    }

    /**
     * Set zoom level for cameraX library
     */
    override fun setCameraZoomLevel(level: Float) {
        // As with the flashlight, a false result is only logged.
        if (!cameraProxy.setZoomLevel(level)) {
            Log.e(TAG, "Camera not bounded, could not set zoom level")
        }
    }

    /**
     * Get min and max zoom levels for cameraX library
     */
    @Suppress("UNCHECKED_CAST")
    override fun getMinMaxCameraZoomLevel(): Pair<Float, Float> {
        return (cameraProxy.getMinMaxCameraZoomLevel()
            ?: run {
                Log.e(TAG, "Camera not bounded, could not get zoom levels")
                Pair(null, null)
            }) as Pair<Float, Float>
    }

    @Suppress("UNCHECKED_CAST")
    override fun takePicture(onResult: (Bitmap) -> Unit) {
        cameraProxy.takePicture(MainThreadPostBitmap(this, onResult as (Bitmap?) -> Unit))
    }

    /** Retrieves Drawables for icons for corresponding JalbevanID*/
    override fun lookupIconsFor(
        context: Context,
        jalbevanID: String,
        iconSize: IconSize,
        type: JalbevanIDEntityType
    ): Pair<Drawable, Drawable> {
        // The first value is never null. It is the asset icon for the entity type, or else a 1x1
        // ARGB_8888 bitmap, which a fresh bitmap leaves fully transparent. The second value is the
        // asset icon for the id, else the IconCache copy, else null.
        val placeholderIcon = loadFoodIcon(
            context,
            IconDefaults.entityTypeToIcon(type).iconName
        )

        val defaultIcon = placeholderIcon
            ?: BitmapDrawable(
                context.resources,
                Bitmap.createBitmap(
                    1, 1,
                    Bitmap.Config.ARGB_8888
                )
            )

        // The id's asset icon is tried first, then IconCache at the requested size. No network
        // request is made here, unlike fetchIconFor.
        val fileIcon = loadFoodIcon(context, jalbevanID)
        val drawableForJalbevanID = fileIcon
            ?: IconCache.loadIcon(context, jalbevanID, iconSize)?.let {
                BitmapDrawable(context.resources, it)
            }

        @Suppress("UNCHECKED_CAST")
        return Pair(defaultIcon, drawableForJalbevanID) as Pair<Drawable, Drawable>
    }

    /**
     * Retrieves Drawable for icon for corresponding JalbevanID
     *
     */
    override fun fetchIconFor(
        context: Context,
        jalbevanID: String,
        iconSize: IconSize,
        callback: (Drawable) -> Unit
    ) {
        // Before ready, fail answers with null. Otherwise the lookup order is bundled asset, then
        // IconCache, then a network request.
        if (fail(SingleCallbackHolder(callback))) return

        val iconFromResources = loadFoodIcon(context, jalbevanID)
        val iconFromCache = iconFromResources ?:
        IconCache.loadIcon(context, jalbevanID, iconSize)?.let {
            BitmapDrawable(context.resources, it)
        }


        // A local hit calls the callback directly on the caller's thread.
        if (iconFromCache != null) {
            callback(iconFromCache)
            return
        }
        // The icon is fetched only when allowInternetConnection was set by configure; otherwise
        // the callback receives null. IconCallback is built around IconLoadCallback, which holds
        // the context, size, this instance and the original callback.
        if (allowInternetConnection) {
            val iconLoadCallback = IconLoadCallback(context, jalbevanID, iconSize, this, callback as (Drawable?) -> Unit)
            val iconUrl = iconUrlProvider.getIconUrl(jalbevanID, iconSize)
            val requestParams = HttpGetRequest(iconUrl, emptyMap())
            // Creates the shared NetworkTaskExecutor if initialize has not done so, so the request
            // always has an executor.
            if (NetworkTaskExecutor.instance == null) {
                NetworkTaskExecutor.instance = NetworkTaskExecutor()
            }
            val networkExecutor = NetworkTaskExecutor.instance!!
            networkExecutor.executeAsync(
                requestParams,
                IconCallback(iconUrlProvider, jalbevanID, iconLoadCallback),
                ConfigValueLambda(requestParams)
            )
        } else {
            (callback as (Drawable?) -> Unit)(null)
        }
    }

    /**
     * Retrieves information about detected product by barcode
     * Requires SDK to be configured
     */
    override fun fetchFoodItemForProductCode(productCode: String, onResult: (JalbevanFoodItem) -> Unit) {
        // Not-ready callers get null. The analytics event is queued on the background thread,
        // while the lookup itself starts on the caller's thread.
        if (fail(SingleCallbackHolder(onResult))) return
        backgroundExecutor.submit { analyticsReporter?.reportEvent(sdkInfo, FeatureType.PRODUCT_CODE) }
        // lookupByUpc answers through MainThreadFoodItemCallback, built from this instance and the
        // callback.
        foodItemRepository!!.lookupByUpc(productCode, MainThreadFoodItemCallback(this, onResult as (JalbevanFoodItem?) -> Unit))
    }

    /**
     * Retrieves information about detected food by jalbevanID
     * Requires SDK to be configured
     */
    override fun fetchFoodItemForJalbevanID(jalbevanID: String, onResult: (JalbevanFoodItem) -> Unit) {
        if (fail(SingleCallbackHolder(onResult))) return
        // The repository is created by the model validation paths, and its cache is consulted
        // before any token request.
        val repository = foodItemRepository!!
        val resultCallback = MainThreadItemCallback(this, onResult as (JalbevanFoodItem?) -> Unit)
        // Cached items are returned without a network request
        if (repository.cache.containsKey(jalbevanID)) {
            resultCallback(repository.cache[jalbevanID])
        } else {
            // On a cache miss a token is fetched first. FoodItemByIdFetcher receives the
            // repository, the scan URL from native utils, the id and the base URL, and a token
            // failure reaches the same JalbevanIdResultHandler through FalseResultForwarder.
            val resultHandler = JalbevanIdResultHandler(repository, jalbevanID, resultCallback)
            val baseUrl = MealMetadataUtils.encodeShortNameFlag(true)
            val serviceKey = NativeUtilsAccess.getNativeUtils().getScanUrl()
            // A missing TokenService throws IllegalAccessException here on the caller's thread,
            // after fail has already passed.
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(
                FoodItemByIdFetcher(repository, serviceKey, jalbevanID, baseUrl, resultHandler),
                FalseResultForwarder(resultHandler)
            )
        }
    }

    /** Fetches meal suggestions for the selected meal time. */
    override fun fetchSuggestions(
        mealTime: JalbevanMealTime,
        callback: (List<JalbevanFoodDataInfo>) -> Unit
    ) {
        if (fail(ListCallbackHolder(callback))) return
        // The token request is made from the background thread. TokenForwarder and
        // NullTokenCallback both wrap the same request, so success and failure end in that
        // request. With execute, an exception from the missing TokenService goes to the worker
        // thread's uncaught-exception handler.
        backgroundExecutor.execute {
            val request = MealSuggestionsLambda(mealTime, FoodSearchResultHandler(this, callback))
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
        }
    }

    /**
     * Fetches suggestions of meal plans to choose from
     */
    override fun fetchMealPlans(callback: (List<JalbevanMealPlan>) -> Unit) {
        // Same token pattern as fetchSuggestions. The plans are delivered through
        // MainThreadResultCallback.
        if (fail(ListCallbackHolder(callback))) return
        backgroundExecutor.execute {
            val request = FetchMealPlansLambda(MainThreadResultCallback(this, callback))
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
        }
    }

    /**
     * Fetches the specific meal plan for given label
     */
    override fun fetchMealPlanForDay(
        mealPlanLabel: String,
        day: Int,
        callback: (List<JalbevanMealPlanItem>) -> Unit
    ) {
        // mealPlanLabel and day go unchanged into MealPlanDayTokenCallback; no range check on day
        // is made here.
        if (fail(ListCallbackHolder(callback))) return
        backgroundExecutor.execute {
            val request = MealPlanDayTokenCallback(mealPlanLabel, day, MainThreadResultCallback(this, callback))
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
        }
    }

    /**
     * Retrieves information about detected food by string sentence
     */
    override fun recognizeSpeechRemote(
        text: String,
        callback: (List<JalbevanSpeechRecognitionModel>) -> Unit
    ) {
        if (fail(ListCallbackHolder(callback))) return
        // Queued with submit rather than execute, so an exception thrown inside the task is stored
        // in the returned Future, which is not kept.
        backgroundExecutor.submit {
            val request = SpeechMealLogFetcher(text, MainThreadResultCallback(this, callback))
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
        }
    }

    /**
     * Recognizes foods in text and group that foods based on meal level
     */
    override fun recognizeSpeechRemoteWithGrouping(
        text: String,
        callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit
    ) {
        // Checks readiness itself instead of calling fail, and answers with an error directly on
        // the caller's thread.
        if (jalbevanStatusRef.get().mode != JalbevanMode.IS_READY_FOR_DETECTION) {
            Log.e(TAG, "SDK isn't configured")
            callback(JalbevanResult.Error("SDK isn't configured"))
            return
        }

        backgroundExecutor.submit {
            val request = SpeechRecognizeLambda(text, MainThreadResultCallback(this, callback))
            val tokenService = TokenService.instance
                ?: throw IllegalAccessException("Token Service instance wasn't created")
            tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
        }

    }

    override fun fetchFoodItemForRefCode(refCode: String, callback: (JalbevanFoodItem) -> Unit) {
        // Runs on the caller's thread, unlike the speech and suggestion calls. The item arrives
        // through MainThreadItemCallback.
        if (fail(SingleCallbackHolder(callback))) return
        val request = FetchFoodItemByRefCode(refCode, MainThreadItemCallback(this, callback as (JalbevanFoodItem?) -> Unit))
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
    }

    override fun fetchFoodItemLegacy(jalbevanID: String, callback: (JalbevanFoodItem) -> Unit) {
        if (fail(SingleCallbackHolder(callback))) return
        // Legacy ids carry a prefix before the product code: "barcode0123" becomes "0123", and
        // "packagedFoodCode0123" also becomes "0123". Anything else is treated as a jalbevan ID.
        if (jalbevanID.startsWith("barcode")) {
            fetchFoodItemForProductCode(jalbevanID.removePrefix("barcode"), callback)
            return
        }
        if (jalbevanID.startsWith("packagedFoodCode")) {
            fetchFoodItemForProductCode(jalbevanID.removePrefix("packagedFoodCode"), callback)
            return
        }
        fetchFoodItemForJalbevanID(jalbevanID, callback)
    }

    override fun recognizeNutritionFactsRemote(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        callback: (JalbevanFoodItem) -> Unit
    ) {
        // Before ready the callback gets null. Otherwise the image is sent from the background
        // thread through AdvisorResponseUtils.requestWithToken, with advisorClient and the
        // resolution passed to PackagedProductRecognizer.
        if (fail(SingleCallbackHolder(callback))) return
        backgroundExecutor.execute {
            val nutritionFactsCallback = MainThreadItemCallback(this, callback as (JalbevanFoodItem?) -> Unit)
            AdvisorResponseUtils.requestWithToken(PackagedProductRecognizer(nutritionFactsCallback, advisorClient, bitmap, resolution))
        }
    }

    override fun fetchHiddenIngredients(
        foodName: String,
        callback: (JalbevanResult<out List<JalbevanAdvisorFoodInfo>>) -> Unit
    ) {
        // The three advisor suggestion calls differ only in the two strings passed to
        // TokenPostCallback. Each also passes 2, advisorClient and the food name, and answers
        // through MainThreadResultCallback.
        if (fail(CallbackHolder(callback))) return
        backgroundExecutor.execute {
            val advisorConsumer = MainThreadResultCallback(this, callback)
            AdvisorResponseUtils.requestWithToken(
                TokenPostCallback(
                    2,
                    advisorClient,
                    foodName,
                    "invisibleIngredientSuggestions",
                    "fetchHiddenIngredients",
                    advisorConsumer
                )
            )
        }
    }

    override fun fetchVisualAlternatives(
        foodName: String,
        callback: (JalbevanResult<out List<JalbevanAdvisorFoodInfo>>) -> Unit
    ) {
        // Same request shape as fetchHiddenIngredients, with the visual-alternative strings.
        if (fail(CallbackHolder(callback))) return
        backgroundExecutor.execute {
            val advisorConsumer = MainThreadResultCallback(this, callback)
            AdvisorResponseUtils.requestWithToken(
                TokenPostCallback(
                    2,
                    advisorClient,
                    foodName,
                    "visualAlternativeSuggestions",
                    "fetchVisualAlternatives",
                    advisorConsumer
                )
            )
        }
    }

    override fun fetchPossibleIngredients(
        foodName: String,
        callback: (JalbevanResult<out List<JalbevanAdvisorFoodInfo>>) -> Unit
    ) {
        // Same request shape again, with the possible-ingredient strings.
        if (fail(CallbackHolder(callback))) return
        backgroundExecutor.execute {
            val advisorConsumer = MainThreadResultCallback(this, callback)
            AdvisorResponseUtils.requestWithToken(
                TokenPostCallback(
                    2,
                    advisorClient,
                    foodName,
                    "possibleIngredientSuggestions",
                    "fetchPossibleIngredients",
                    advisorConsumer
                )
            )
        }
    }

    override fun getJalbevanStatus(): JalbevanStatus {
        return jalbevanStatusRef.get()
    }

    override fun updateLanguage(languageCode: String): Boolean {
        // Only two-letter codes pass: "en" continues, while "eng" is rejected here with false.
        if (languageCode.length != 2) {
            Log.e(
                TAG,
                "Could not set language code, only 2 character codes (ISO 639-1) are accepted. Please use locale.language()"
            )
            return false
        }
        // Locale.getISO3Language throws MissingResourceException for a code that has no
        // three-letter form. Any exception here returns false without storing the code.
        try {
            Locale(languageCode).isO3Language
        } catch (e: Exception) {
            Log.e(TAG, "No known locale code: $languageCode")
            return false
        }

        // An accepted code is stored in SdkSettings.licenseKey.
        SdkSettings.licenseKey = languageCode
        return true
    }

    override fun reportFoodItem(
        refCode: String,
        productCode: String,
        notes: List<String>?,
        callback: (JalbevanResult<Boolean>) -> Unit
    ) {
        // After the readiness check, either identifier alone is enough; only both empty returns an
        // error.
        if (fail(CallbackHolder(callback))) return
        val consumer = MainThreadResultCallback(this, callback)
        if (refCode.isEmpty() && productCode.isEmpty()) {
            consumer(JalbevanResult.Error("Either productCode or refCode must be supplied"))
            return
        }
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        // Unlike the TokenForwarder pattern, the request object itself takes the token. A token
        // failure goes to ErrorCallbackWrapper around the same consumer.
        tokenService.fetchToken(
            ReportProductRequest(refCode, productCode, notes, consumer),
            ErrorCallbackWrapper(consumer)
        )
    }

    override fun submitUserCreatedFoodItem(
        foodItem: JalbevanFoodItem,
        callback: (JalbevanResult<Boolean>) -> Unit
    ) {
        if (fail(CallbackHolder(callback))) return
        val consumer = MainThreadResultCallback(this, callback)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        // The item is submitted as given. A token failure reaches the consumer through
        // ErrorCallbackWrapper.
        tokenService.fetchToken(BrandedProductSubmitter(foodItem, consumer), ErrorCallbackWrapper(consumer))
    }

    override fun predictNextIngredients(
        currentIngredients: List<String>,
        callback: (List<JalbevanFoodDataInfo>) -> Unit
    ) {
        // Runs on the caller's thread. The ingredient list, even an empty one, is passed unchanged
        // to IngredientPredictor.
        if (fail(ListCallbackHolder(callback))) return
        val resultParser = MainThreadResultCallback(this, callback)
        val predictIngredientGetter = IngredientPredictor(currentIngredients, resultParser)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(
            TokenForwarder(predictIngredientGetter),
            NullTokenCallback(predictIngredientGetter)
        )
    }

    override fun fetchUltraProcessingFoodRating(
        foodItem: JalbevanFoodItem,
        callback: (JalbevanResult<JalbevanUPFRating>) -> Unit
    ) {
        // The whole item goes to FoodItemTokenCallback, and the rating arrives as a
        // JalbevanResult.
        if (fail(CallbackHolder(callback))) return
        val resultConsumer = MainThreadResultCallback(this, callback)
        val ratingGetter = FoodItemTokenCallback(foodItem, resultConsumer)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(ratingGetter), NullTokenCallback(ratingGetter))
    }

    /**
     * No readiness check here; the task is sent to AdvisorResponseUtils directly.
     */
    override fun generateMealPlan(request: String, callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit) {
        AdvisorResponseUtils.requestWithToken(MealPlanRequestLambda(advisorClient, request, MainThreadResultCallback(this, callback)))
    }

    override fun generateMealPlanPreview(request: String, callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit) {
        // Also has no readiness check, and answers through MainThreadResultDispatcher instead of
        // MainThreadResultCallback.
        AdvisorResponseUtils.requestWithToken(MealPlanPreviewRequester(advisorClient, request, MainThreadResultDispatcher(this, callback)))
    }

    override fun recognizeImageRemote(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        sessionId: String?,
        callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
    ) {
        // fail returns before this unless the status is ready. The null check below covers a ready
        // status without a detector, answering with an empty list on the main executor.
        if (fail(ListCallbackHolder(callback))) return
        backgroundExecutor.execute {
            if (foodDetector == null) {
                mainExecutor.execute {
                    callback(emptyList())
                }
                return@execute
            }
            // Detection runs with visual detection off and barcodes on. CandidatesHandler wraps
            // BarcodeCallbackLambda, which holds this instance, the bitmap, callback, resolution
            // and session id.
            val recognitionCallback = BarcodeCallbackLambda(this, bitmap, callback, resolution, sessionId)
            val configuration = FoodDetectionConfiguration(detectVisual = false, detectBarcodes = true)
            foodDetector!!.detectFood(bitmap, configuration, CandidatesHandler(this, recognitionCallback))
        }
    }

    override fun recognizeImageRemoteWithGrouping(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        sessionId: String?,
        callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit
    ) {
        // Has no readiness check; only a null detector is answered with an error.
        backgroundExecutor.execute {
            if (foodDetector == null) {
                val notInitialized = Runnable { callback(JalbevanResult.Error("SDK not initialized")) }
                // Before configure there is no main executor, so the error is answered here.
                if (this::mainExecutor.isInitialized) mainExecutor.execute(notInitialized) else notInitialized.run()
                return@execute
            }
            // Same detection setup as recognizeImageRemote, with BarcodeRecognitionHandler
            // delivering a JalbevanResult.
            val recognitionCallback = BarcodeRecognitionHandler(this, bitmap, callback, resolution, sessionId)
            val configuration = FoodDetectionConfiguration(detectVisual = false, detectBarcodes = true)
            foodDetector!!.detectFood(bitmap, configuration, CandidatesHandler(this, recognitionCallback))
        }
    }

    override fun setJalbevanStatusListener(listener: JalbevanStatusListener?) {
        // Replaces the listener at once. Callbacks already posted to the main executor read the
        // field when they run, so they reach the new listener.
        statusListener = listener
    }

    override fun boundingBoxToViewTransform(
        boundingBox: RectF,
        viewWidth: Int,
        viewHeight: Int,
        sensorRotation: Int,
        isImage: Boolean
    ): RectF {
        // Both branches scale by the current camera frame size, so results depend on the running
        // camera setup.
        val frameSize = cameraProxy.getFrameSize()
        // For an image, the normalized box is first scaled by the frame size and then mapped with
        // a matrix whose source is height by width, with rotation 0. For a 640x480 frame, box
        // (0.1, 0.2, 0.5, 0.6) becomes (64, 96, 320, 288) before the matrix.
        return if (isImage) {
            //transformation for image
            val scaledBB = RectF(
                boundingBox.left * frameSize.width,
                boundingBox.top * frameSize.height,
                boundingBox.right * frameSize.width,
                boundingBox.bottom * frameSize.height
            )
            val transformOnlyBBRect = RectF()
            val transH = ImageUtils.createTransformMatrix(
                frameSize.height,
                frameSize.width,
                viewWidth, viewHeight,
                0, false
            )
            transH.mapRect(transformOnlyBBRect, scaledBB)
            transformOnlyBBRect
        } else {
            // normalized box -> frame coordinates -> view coordinates, corrected for sensor rotation
            val firstRect = RectF()
            // The first matrix takes the 1x1 normalized space to frame size, so the box is in
            // frame coordinates before the preview mapping.
            val transFrame =
                ImageUtils.createTransformMatrix(
                    1, 1,
                    frameSize.width, frameSize.height, 0, false
                )
            transFrame.mapRect(firstRect, boundingBox)

            val finalBoundingBox = RectF()
            // The rotation passed is the camera's sensor rotation minus the given one, with 0 when
            // the camera reports none. Sensor 90 with sensorRotation 0 gives 90, and equal values
            // give 0.
            val transPreview =
                ImageUtils.createTransformMatrix(
                    frameSize.width, frameSize.height, viewWidth, viewHeight,
                    (cameraProxy.getSensorRotation() ?: 0) - sensorRotation,
                    false
                )
            transPreview.mapRect(finalBoundingBox, firstRect)
            finalBoundingBox
        }
    }

    override fun iconURLFor(jalbevanID: String, size: IconSize): String {
        // Before ready this returns an empty string instead of asking iconUrlProvider.
        return if (!isSDKReady()) {
            ""
        } else iconUrlProvider.getIconUrl(
            jalbevanID,
            size
        )
    }

    override fun fetchTagsFor(refCode: String, onTagsFetched: (List<String>) -> Unit) {
        // Tags use ListNullable, so fail answers null rather than an empty list.
        if (fail(ListNullable(onTagsFetched as (List<String>?) -> Unit))) return
        val request = TagsFetcher(refCode, MainThreadTagsCallback(this, onTagsFetched as (List<String>?) -> Unit))
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
    }

    override fun fetchInflammatoryEffectData(
        refCode: String,
        onResult: (List<InflammatoryEffectData>) -> Unit
    ) {
        if (fail(ListCallbackHolder(onResult))) return
        // ResultDispatcher takes the callback cast to a list of any element type.
        val request = InflammatoryEffectFetcher(refCode, ResultDispatcher(this, onResult as (List<*>?) -> Unit))
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
    }

    /**
     * Retrieves information about detected food by string
     * Requires SDK to be configured
     */
    override fun searchForFood(term: String, callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit) {
        // Before ready, fail answers with two empty lists. The search term goes to
        // FoodSearchRequest as given.
        if (fail(DoubleListCallback(callback))) return
        val request = FoodSearchRequest(term, MainThreadSearchResultDispatcher(this, callback as (List<*>, List<*>) -> Unit))
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
    }

    /**
     * Retrieves information about detected food by string, using semantic search
     */
    override fun searchForFoodSemantic(term: String, callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit) {
        // Same flow as searchForFood, with SemanticFoodSearchCallback as the request.
        if (fail(DoubleListCallback(callback))) return
        val request = SemanticFoodSearchCallback(term, MainThreadSearchResultDispatcher(this, callback as (List<*>, List<*>) -> Unit))
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
    }

    override fun fetchFoodItemForDataInfo(
        dataInfo: JalbevanFoodDataInfo,
        servingQuantity: Double?,
        servingUnit: String?,
        callback: (JalbevanFoodItem) -> Unit
    ) {
        if (fail(SingleCallbackHolder(callback))) return
        // Only the refCode from dataInfo is sent. The serving quantity and unit go to
        // FoodItemQuantityUpdater, which receives the fetched item.
        val refCode = dataInfo.refCode
        val listener = FoodItemQuantityUpdater(this, servingUnit, servingQuantity, callback as (JalbevanFoodItem?) -> Unit)
        val request = FetchFoodItemByRefCode(refCode, listener)
        val tokenService = TokenService.instance
            ?: throw IllegalAccessException("Token Service instance wasn't created")
        tokenService.fetchToken(TokenForwarder(request), NullTokenCallback(request))
    }

    /**
     * Moves newly downloaded model files into place, removing older versions,
     * then loads the metadata and the model labels
     *
     * @return JalbevanStatus either configured with active model labels or listing the missing files
     */
    fun validateModels(applicationContext: Context, incomingConfigVersion: Int): JalbevanStatus {
        // A fresh status is built here, while verifyModels edits the stored one.
        val jalbevanStatus = JalbevanStatus()
        val missingFiles = ArrayList<String>()

        // Files in temp are named <model>.<version>.<extension>
        val directory: File =
            File(applicationContext.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition" + File.separator + "temp")
        // Only files whose names split into exactly three parts are handled. "food.5.passiosecure"
        // gives model "food" and version 5, while "food.v.5.bin" is skipped.
        if ((directory.exists() || directory.isDirectory())) {
            val files: Array<File>? = directory.listFiles()
            files?.forEach {
                if (it.isFile) {
                    val file = it.name.split(".")
                    if (file.size == 3) {
                        val model =
                            modelStore.sdkFileConfig.findModel(file[0])
                        val version = it.name.split(".")[1]
                        // The file is copied into the model folder. When copyToFolder returns
                        // null, the rest of this file's handling is skipped and the temp file
                        // remains.
                        copyToFolder(
                            it,
                            CachePaths.getModelPath(applicationContext),
                            null
                        ) ?: return@forEach

                        // The temp file is deleted only after a successful copy.
                        File(Uri.fromFile(it).path!!).let {
                            if (it.exists()) it.delete()
                        }

                        // The middle part must be an integer; otherwise toInt throws
                        // NumberFormatException, and this loop lies outside the try blocks below.
                        val versionInt = version.toInt()

                        val directoryWithModels: File =
                            File(CachePaths.getModelPath(applicationContext))
                        if ((directoryWithModels.exists() || directoryWithModels.isDirectory())) {
                            directoryWithModels.listFiles()?.forEach {
                                val prefixName =
                                    it.name.split(".")[0]
                                val fallbackModelThreeDotNine: String? = model.fallback()?.name
                                // A model file counts as an older copy when its first name part is
                                // the model name or its fallback's name. It is deleted only if its
                                // version is lower: with new version 5, "food.4.x" is removed,
                                // while "food.5.x" and "food.6.x" stay.
                                if (it.isFile && (prefixName == model.name || prefixName == fallbackModelThreeDotNine)) {
                                    val downloadVersion = it.name.split(".")[1].toInt()
                                    if (downloadVersion < versionInt) {
                                        File(Uri.fromFile(it).path!!).let { file ->
                                            if (file.exists()) file.delete()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // A config version of 0 becomes DEFAULT_URL_VERSION for the metadata and label names. The
        // version check further down still compares the original incomingConfigVersion.
        val configVersion = if (incomingConfigVersion == 0)
            DEFAULT_URL_VERSION
        else incomingConfigVersion

        try {
            // A null result becomes NO_MODELS_FILES_FOUND with "jalbevan_metadata.<version>" listed
            // as missing. An exception becomes METADATA_ERROR with an empty missing list.
            val labels = dataStore.loadMetadata(applicationContext, false)
            if (CounterHolder.counter != 0) Log.i(TAG, "Metadata labels configured")
            if (labels == null) {
                missingFiles.add("jalbevan_metadata.$configVersion")
                val labelsConfigurationStatus =
                    JalbevanStatusFactory.create(
                        JalbevanSDKError.NO_MODELS_FILES_FOUND,
                        "No metadata found"
                    )
                labelsConfigurationStatus.missingFiles = missingFiles
                return labelsConfigurationStatus
            } else {
                jalbevanStatus.metadataHash = labels
            }

        } catch (e: Exception) {
            val labelsConfigurationStatus =
                JalbevanStatusFactory.create(
                    JalbevanSDKError.METADATA_ERROR,
                    e.message ?: ""
                )
            labelsConfigurationStatus.missingFiles = missingFiles
            return labelsConfigurationStatus

        }

        // The repository is created only after metadata loads, using allowInternetConnection from
        // the last configure.
        foodItemRepository = BarcodeFoodLookup(allowInternetConnection)
        val labelsNameList =
                resolveModelList(applicationContext, configVersion) ?: return jalbevanStatus
        try {
            // An empty label list means nothing is missing and the status becomes ready. Otherwise
            // it keeps NO_MODELS_FILES_FOUND with the missing labels and no active models.
            if (labelsNameList.isEmpty()) {
                jalbevanStatus.mode = JalbevanMode.IS_READY_FOR_DETECTION
                jalbevanStatus.activeModels = configVersion
            } else {
                jalbevanStatus.error = JalbevanSDKError.NO_MODELS_FILES_FOUND
                missingFiles.addAll(labelsNameList)
                jalbevanStatus.activeModels = null
            }

            val modelsList =
                modelStore.getModels()
            val modelFileNames = ArrayList<String>(modelsList.map { model ->
                "${model.name}.$DEFAULT_URL_VERSION.passiosecure"
            })

            // For an incoming version below DEFAULT_URL_VERSION, including 0, missingFiles lists
            // the default file name for each model even when the status is ready. With 0,
            // configVersion was already set to the default above, but this check still uses the
            // incoming 0.
            if (incomingConfigVersion < DEFAULT_URL_VERSION) {
                jalbevanStatus.missingFiles = modelFileNames
                return jalbevanStatus
            }

            // The missing labels are attached only when there are some.
            if (missingFiles.isNotEmpty()) {
                jalbevanStatus.missingFiles = missingFiles
            }

        } catch (e: Exception) {
            // An exception here is only printed, and the partly filled status is returned.
            e.printStackTrace()
        }

        return jalbevanStatus
    }

    /**
     * Picks the model loader for the files on disk and collects the missing labels.
     *
     * @return null if loading failed
     */
    private fun resolveModelList(context: Context, configVersion: Int): List<String>? {
        return try {
            // Only Jalbevan2 files picks Jalbevan2ModelLoader, only secure files picks
            // ModelLoader, and any other mix picks JalbevanLabelDetector. The chosen loader
            // becomes the detector's modelHolder before collectLabelNames runs, so it stays in
            // place even if collection throws.
            if (!SdkFileManager.hasOnlyJalbevan2Files(context)) {
                // A null detector throws here, and the outer catch turns that into a null result.
                val detector = foodDetector!!
                if (SdkFileManager.hasOnlyJalbevanSecureFiles(context)) {
                    val modelLoader = ModelLoader(detector.labelManager, detector.fileManager)
                    detector.modelHolder = modelLoader
                    detector.modelHolder.collectLabelNames(context, configVersion)
                } else {
                    val modelLoader = JalbevanLabelDetector(detector.labelManager, detector.fileManager)
                    detector.modelHolder = modelLoader
                    detector.modelHolder.collectLabelNames(context, configVersion)
                }
            } else {
                val detector = foodDetector!!
                try {
                    val modelLoader = Jalbevan2ModelLoader(detector.labelManager, detector.fileManager)
                    detector.modelHolder = modelLoader
                    detector.modelHolder.collectLabelNames(context, configVersion)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Collects the label names without model files
     *
     * @return JalbevanStatus ready for detection
     */
    fun configureLocalModels(applicationContext: Context): JalbevanStatus {
        val jalbevanStatus = JalbevanStatus()

        val detector = foodDetector!!
        // The label list from collectLabelNames is not inspected, so the status below is ready
        // whatever it returns.
        detector.modelHolder = EmptyFileTypeLoader(detector.labelManager, detector.fileManager)
        detector.modelHolder.collectLabelNames(
                applicationContext,
                0
            )

        foodItemRepository = BarcodeFoodLookup(allowInternetConnection)
        jalbevanStatus.mode = JalbevanMode.IS_READY_FOR_DETECTION
        jalbevanStatus.activeModels = 2
        return jalbevanStatus
    }

    /**
     * Called once per downloaded file. The URI is kept for the all-files event, and the listener
     * is told on the main executor.
     */
    fun onFileDownloaded(fileUri: Uri, totalFiles: Int, currentFile: Int) {
        downloadedFiles.add(fileUri)

        mainExecutor.execute {
            statusListener?.onCompletedDownloadingFile(fileUri, currentFile - totalFiles)
        }

    }

    /**
     * Posted to the main executor, so it needs configure to have set it.
     */
    fun onDownloadError(errorMessage: String) {
        mainExecutor.execute {
            statusListener?.onDownloadError(errorMessage)
        }
    }

    fun onDownloadComplete() {
        mainExecutor.execute {
            statusListener?.onCompletedDownloadingAllFiles(downloadedFiles)
        }

        // Verification is queued on the background thread, so it waits behind earlier background
        // tasks such as authentication.
        backgroundExecutor.submit { verifyModelsAndUpdate() }
    }

    /**
     * Runs on the background thread after all downloads complete. It either validates the models
     * again or reports which default model files are still missing.
     */
    private fun verifyModelsAndUpdate() {
        val currentApplicationContext = contextRef?.get()

        if (currentApplicationContext == null) {
            Log.e(TAG, "Context is null, can't continue with update")
            return
        }

        // When the stored model version is the default, or the SDK is already ready, JALBEVAN_SECURE
        // files and stored events are cleared. Models are validated again only if not ready, and a
        // ready status is left as it is.
        if (modelStore.getModelVersion(currentApplicationContext) == DEFAULT_URL_VERSION || isSDKReady()) {
            modelStore.clearModelFiles(
                currentApplicationContext,
                listOf(SdkFileSetProvider.JALBEVAN_SECURE)
            )
            // Clearing the event store needs configure to have assigned sharedPreferencesManager.
            sharedPreferencesManager.clear()

            if (!isSDKReady()) {
                // Validation here always uses DEFAULT_URL_VERSION, and the detector is made active
                // only when the result is ready.
                val status = validateModels(currentApplicationContext, DEFAULT_URL_VERSION)
                updateStatus(status)
                foodDetector!!.active.set(status.mode == JalbevanMode.IS_READY_FOR_DETECTION)
                // statusCallback is the onComplete given to configure.
                mainExecutor.execute {
                    statusCallback(status)
                }
            }
            return
        }
        // Otherwise the update counts as failed. Each model's default file name starts as missing
        // and is removed only when the download folder holds a file with exactly that name. For
        // model "food", "food.<default>.passiosecure" in the folder is removed, while
        // "food.1.passiosecure" starts with the name but matches no entry.
        val modelsList = modelStore.getModels()
        val missingFiles: ArrayList<String> =
            arrayListOf()
        missingFiles.addAll(modelsList.map { model ->
            "${model.name}.$DEFAULT_URL_VERSION.passiosecure"
        })
        val downloadPathFolder = File("${currentApplicationContext.cacheDir.absolutePath}${File.separator}jalbevan${File.separator}Nutrition${File.separator}download")
        if ((downloadPathFolder.exists() || downloadPathFolder.isDirectory())) {
            val downloadValidFiles = downloadPathFolder.listFiles()
            downloadValidFiles?.forEach { file ->
                modelsList.forEach { model ->
                    if (file.name.startsWith(model.name)) {
                        missingFiles.remove(file.name)
                    }
                }
            }
        }
        // The status is FAILED_TO_CONFIGURE with MODELS_DOWNLOAD_FAILED whatever remains in the
        // list.
        val labelsStatus =
            JalbevanStatus()
        labelsStatus.debugMessage = "Files are missing, can't configure"
        labelsStatus.missingFiles = missingFiles
        labelsStatus.mode = JalbevanMode.FAILED_TO_CONFIGURE
        labelsStatus.error = JalbevanSDKError.MODELS_DOWNLOAD_FAILED
        updateStatus(labelsStatus)
        mainExecutor.execute {
            statusCallback(labelsStatus)
        }
    }

    /**
     * Works on bundled asset files and updates the current status object in place before returning
     * it. matchingAssetFiles must return at least one name, or assetFiles[0] throws
     * IndexOutOfBoundsException.
     */
    fun verifyModels(context: Context, configVersion: Int): JalbevanStatus {
        val jalbevanStatus = jalbevanStatusRef.get()
        val missingFiles = ArrayList<String>()
        val modelsList = modelStore.getModels()
        // The expected names use DEFAULT_URL_VERSION, not configVersion.
        val filesNames = ArrayList<String>(modelsList.map { model ->
            "${model.name}.$DEFAULT_URL_VERSION.passiosecure"
        })
        try {
            // true is passed here, unlike validateModels.
            val labels = dataStore.loadMetadata(context, true)
            if (CounterHolder.counter != 0) Log.i(TAG, "Metadata labels configured")
            // A metadata failure returns a new status and leaves the stored object unchanged.
            // After this point the stored object is edited.
            if (labels == null) {
                missingFiles.add("jalbevan_metadata.$DEFAULT_URL_VERSION")
                val labelsConfigurationStatus =
                    JalbevanStatusFactory.create(
                        JalbevanSDKError.NO_MODELS_FILES_FOUND,
                        "No metadata found"
                    )
                labelsConfigurationStatus.missingFiles = missingFiles
                return labelsConfigurationStatus
            } else{
                jalbevanStatus.metadataHash = labels
            }

        } catch (e: Exception) {
            val labelsConfigurationStatus =
                JalbevanStatusFactory.create(
                    JalbevanSDKError.METADATA_ERROR,
                    e.message ?: ""
                )
            labelsConfigurationStatus.missingFiles = missingFiles
            return labelsConfigurationStatus
        }

        foodItemRepository = BarcodeFoodLookup(allowInternetConnection)
        val assetFiles = SdkFileManager.matchingAssetFiles(context, modelsList)
        val detector = foodDetector!!
        // The loader depends on the extension of the bundled model files
        val list = when {
            // A first name ending in passiosecure2 picks ModelFileLoader, one ending in
            // passiosecure picks FoodNetModelLoader, and anything else picks TfliteModelLoader.
            // Only the first asset name decides.
            assetFiles[0].endsWith("passiosecure2") -> {
                val modelLoader = ModelFileLoader(detector.labelManager, detector.fileManager)
                detector.modelHolder = modelLoader
                detector.modelHolder.collectLabelNames(context, configVersion)
            }
            assetFiles[0].endsWith("passiosecure") -> {
                val modelLoader = FoodNetModelLoader(detector.labelManager, detector.fileManager)
                detector.modelHolder = modelLoader
                detector.modelHolder.collectLabelNames(context, configVersion)
            }
            else -> {
                val modelLoader = TfliteModelLoader(detector.labelManager, detector.fileManager)
                detector.modelHolder = modelLoader
                detector.modelHolder.collectLabelNames(context, configVersion)
            }
        }


        // An empty label list makes the stored status ready with configVersion as its active
        // models. Otherwise it becomes FAILED_TO_CONFIGURE with MODELS_NOT_VALID.
        if (list.isEmpty()) {
            jalbevanStatus.mode = JalbevanMode.IS_READY_FOR_DETECTION
            jalbevanStatus.activeModels = configVersion

        } else {
            jalbevanStatus.mode = JalbevanMode.FAILED_TO_CONFIGURE
            jalbevanStatus.error = JalbevanSDKError.MODELS_NOT_VALID
            jalbevanStatus.activeModels = null

        }
        // Below DEFAULT_URL_VERSION the expected default names replace missingFiles whatever the
        // result. At or above it, labels are set only when some are missing, so an earlier
        // missingFiles value on the stored object remains when none are.
        if (configVersion < DEFAULT_URL_VERSION) {
            jalbevanStatus.missingFiles = filesNames
        } else {
            if (list.isNotEmpty()) {
                jalbevanStatus.missingFiles = list
            }
        }
        return jalbevanStatus
    }

    companion object {

        /**
         * Fallback config version, and the version part of each expected model file name such as
         * "<model>.<this>.passiosecure".
         */
        internal const val DEFAULT_URL_VERSION = 20240207

        /**
         * Every log in this class uses this tag except those in startFoodDetection, which build
         * one from JalbevanSDK.
         */
        private val TAG = "PAS-" + JalbevanSDKImpl::class.java.simpleName

        /**
         * Returns the stored device id, creating and storing a random one on first use.
         */
        private fun getOrCreateDeviceId(context: Context): String {
            // Reads deviceId from DeviceIdStore's preferences; only a missing entry creates a new
            // one.
            val devicePreferences = DeviceIdStore(context)
            val savedId = devicePreferences.prefs.getString("deviceId", null)
            if (savedId == null) {
                val characters = "abcdefghijklmnopqrstuvwxyz1234567890"
                val salt = StringBuilder()
                val random = Random()
                // Sixteen characters, each drawn from the 36-character alphabet. nextInt(36) gives
                // 0 to 35, matching every index of that string.
                repeat(16) {
                    salt.append(characters[random.nextInt(36)])
                }
                val deviceId = salt.toString()
                // Saved before returning, so later calls return the same id.
                devicePreferences.saveDeviceId(deviceId)
                return deviceId
            }
            return savedId
        }

        /**
         * Loads a food icon from the app's assets, or null if it can't be loaded.
         */
        private fun loadFoodIcon(context: Context, name: String): Drawable? {
            try {
                // Icons are read from assets at foodIcons/<name>.jpg. use closes the stream
                // whether or not decoding succeeds.
                return context.assets.open("foodIcons/$name.jpg").use {
                    try {
                        // A decoding exception gives null, as does an IOException from opening the
                        // asset, caught below.
                        Drawable.createFromStream(it, null)
                    } catch (e: Exception) {
                        null
                    }
                }
            } catch (ignored: IOException) {
                return null
            }
        }
    }

    /**
     * Removes the same listener as shutDownJalbevanSDK and calls shutdown, which lets already
     * queued background tasks finish but accepts no new ones.
     */
    fun finalize() {
        val dispatcher = LogDispatcher.lock.getInstance()
        val eventListener = eventBridge.callbackHelper
        synchronized(dispatcher.listeners) {
            dispatcher.listeners.remove(eventListener)
        }
        backgroundExecutor.shutdown()
    }

    override fun setAccountListener(listener: JalbevanAccountListener?) {
        // The assignment is queued, so it takes effect after earlier background tasks, and the
        // method returns before it happens.
        backgroundExecutor.execute { this.accountListener = listener }
    }

    /**
     * The event is dropped when no listener is set or configure has not set the main executor. The
     * listener is read again on the main thread, so one removed in between gets nothing.
     */
    override fun onTokenBudgetUsage(usage: JalbevanTokenBudget) {
        if (accountListener == null) return
        if (!this::mainExecutor.isInitialized) return
        mainExecutor.execute {
            accountListener?.onTokenBudgetUpdate(usage)
        }
    }

    override fun initConversation(callback: (JalbevanResult<Any>) -> Unit) {
        // Only this advisor call checks readiness. sendMessage, sendImage, fetchIngredients and
        // setAdvisorProfile go straight to their requests.
        if (fail(CallbackHolder(callback))) return
        AdvisorResponseUtils.requestWithToken(ConversationInitializer(MainThreadResultCallback(this, callback), advisorClient))
    }

    override fun sendMessage(message: String, callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit) {
        val messageCallback = MainThreadResultCallback(this, callback)
        // The conversation check reads rawText on advisorClient, the same client passed to
        // ConversationInitializer. The error is delivered through the wrapper, not thrown.
        // sendImage and fetchIngredients make the same check.
        if (advisorClient.rawText == null) {
            messageCallback(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
        } else {
            AdvisorResponseUtils.requestWithToken(MessageSender(advisorClient, message, messageCallback))
        }
    }

    override fun sendImage(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    ) {
        val imageCallback = MainThreadResultCallback(this, callback)
        if (advisorClient.rawText == null) {
            imageCallback(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
        } else {
            AdvisorResponseUtils.requestWithToken(AdvisorImageRequest(imageCallback, advisorClient, bitmap, resolution))
        }
    }

    override fun fetchIngredients(
        response: JalbevanAdvisorResponse,
        callback: (JalbevanResult<JalbevanAdvisorResponse>) -> Unit
    ) {
        val ingredientsCallback = MainThreadResultCallback(this, callback)
        if (advisorClient.rawText == null) {
            ingredientsCallback(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
        } else {
            AdvisorResponseUtils.requestWithToken(AdvisorRequest(advisorClient, response, ingredientsCallback))
        }

    }

    override fun setAdvisorProfile(profileJson: String, callback: (JalbevanResult<Any>) -> Unit) {
        // Sends the profile JSON as given, with no readiness or conversation check.
        AdvisorResponseUtils.requestWithToken(AdvisorProfileTask(advisorClient, profileJson, MainThreadResultCallback(this, callback)))
    }

    /**
     * When the SDK is not ready, delivers the empty result each callback type expects: null for
     * food items and tags, empty lists for list callbacks, and an error for result callbacks. When
     * ready it does nothing. Returns true when it delivered, so the caller stops there.
     */
    fun fail(type: AbstractBase): Boolean {
        if (!isSDKReady()) {
            Log.e(TAG, "SDK isn't ready")
            // The branches are tested in order, so the first matching holder type decides the
            // empty value. A type that matches none gets no callback, yet true is still returned.
            when (type) {
                is SingleCallbackHolder<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    (type.callback as (Any?) -> Unit)(null)
                }
                is ListNullable -> {
                    type.callback(null)
                }
                is ListCallbackHolder<*> -> {
                    type.callback(emptyList())
                }
                is DoubleListCallback -> {
                    type.callback(emptyList(), emptyList())
                }
                is CallbackHolder -> {
                    type.callback(JalbevanResult.Error("SDK isn't ready"))
                }
            }
            return true
        }
        return false
    }
}

/*
 * Implements the SDK facade that apps call to configure the SDK, drive the camera, follow model
 * status and send remote food, speech, image, meal plan and advisor requests. configure checks the
 * platform and reentrancy, then configureInternal sets global settings, builds the install info,
 * registers the event listener and queues authentication on the single background executor. After
 * authentication and any downloads, one of the two status builders moves or checks model files,
 * loads the metadata hash and creates the FoodRepository. updateStatus publishes that result
 * through statusRef and the status listener. Most request methods first pass checkSdkReady, which
 * requires IS_READY_FOR_DETECTION, so a successful configure must come first; requests then go
 * through TokenService, AdvisorService or FoodRepository with result callback objects that receive
 * this instance.
 */
package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.AdvisorProfileResultCallback
import ai.jalbevan.passiosdk.AdvisorService
import ai.jalbevan.passiosdk.AnalyticsEvent
import ai.jalbevan.passiosdk.AuthenticationCallback
import ai.jalbevan.passiosdk.AuthenticationService
import ai.jalbevan.passiosdk.BitmapProcessedCallback
import ai.jalbevan.passiosdk.BundledIcons
import ai.jalbevan.passiosdk.CameraReadyCallback
import ai.jalbevan.passiosdk.CameraStatusCallback
import ai.jalbevan.passiosdk.DataInfoResultCallback
import ai.jalbevan.passiosdk.DatasetModel
import ai.jalbevan.passiosdk.DevicePreferences
import ai.jalbevan.passiosdk.EnvironmentConfigProvider
import ai.jalbevan.passiosdk.EventDispatcher
import ai.jalbevan.passiosdk.EventTracker
import ai.jalbevan.passiosdk.FetchIngredientsResultCallback
import ai.jalbevan.passiosdk.FetchIngredientsTask
import ai.jalbevan.passiosdk.FetchMealPlanForDayRequest
import ai.jalbevan.passiosdk.FetchMealPlansRequest
import ai.jalbevan.passiosdk.FetchSuggestionsRequest
import ai.jalbevan.passiosdk.FileMover
import ai.jalbevan.passiosdk.FoodRepository
import ai.jalbevan.passiosdk.FoodRequestOnToken
import ai.jalbevan.passiosdk.FoodRequestOnTokenError
import ai.jalbevan.passiosdk.FoodSearchRequest
import ai.jalbevan.passiosdk.FoodSearchResultCallback
import ai.jalbevan.passiosdk.GroupedImageRecognitionCallback
import ai.jalbevan.passiosdk.GroupedSpeechRecognitionRequest
import ai.jalbevan.passiosdk.GroupedSpeechResultCallback
import ai.jalbevan.passiosdk.HiddenIngredientsResultCallback
import ai.jalbevan.passiosdk.IconDownloadCallback
import ai.jalbevan.passiosdk.IconFetchCallback
import ai.jalbevan.passiosdk.IconRepository
import ai.jalbevan.passiosdk.ImageRecognitionCallback
import ai.jalbevan.passiosdk.ImageRecognizer
import ai.jalbevan.passiosdk.InflammatoryEffectRequest
import ai.jalbevan.passiosdk.InflammatoryEffectResultCallback
import ai.jalbevan.passiosdk.IngredientSuggestionTask
import ai.jalbevan.passiosdk.InitConversationResultCallback
import ai.jalbevan.passiosdk.InitConversationTask
import ai.jalbevan.passiosdk.ListCallback
import ai.jalbevan.passiosdk.LogSettings
import ai.jalbevan.passiosdk.MealPlanForDayResultCallback
import ai.jalbevan.passiosdk.MealPlanPreviewResultCallback
import ai.jalbevan.passiosdk.MealPlanPreviewTask
import ai.jalbevan.passiosdk.MealPlanRequestOnToken
import ai.jalbevan.passiosdk.MealPlanRequestOnTokenError
import ai.jalbevan.passiosdk.MealPlanResultCallback
import ai.jalbevan.passiosdk.MealPlanTask
import ai.jalbevan.passiosdk.MealPlansResultCallback
import ai.jalbevan.passiosdk.MetadataModel
import ai.jalbevan.passiosdk.ModelDownloader
import ai.jalbevan.passiosdk.ModelLoader
import ai.jalbevan.passiosdk.ModelPaths
import ai.jalbevan.passiosdk.ModelRegistry
import ai.jalbevan.passiosdk.NetworkClient
import ai.jalbevan.passiosdk.NetworkManager
import ai.jalbevan.passiosdk.NetworkTask
import ai.jalbevan.passiosdk.NetworkTaskFailureHandler
import ai.jalbevan.passiosdk.NotReadyCallback
import ai.jalbevan.passiosdk.NullableItemCallback
import ai.jalbevan.passiosdk.NullableListCallback
import ai.jalbevan.passiosdk.NutrientJsonRequest
import ai.jalbevan.passiosdk.NutrientJsonResultCallback
import ai.jalbevan.passiosdk.NutritionFactsResultCallback
import ai.jalbevan.passiosdk.NutritionFactsTask
import ai.jalbevan.passiosdk.JalbevanEventHandler
import ai.jalbevan.passiosdk.JalbevanIdCacheCallback
import ai.jalbevan.passiosdk.JalbevanIdResultCallback
import ai.jalbevan.passiosdk.JalbevanModel
import ai.jalbevan.passiosdk.PossibleIngredientsResultCallback
import ai.jalbevan.passiosdk.PredictIngredientsRequest
import ai.jalbevan.passiosdk.PredictIngredientsResultCallback
import ai.jalbevan.passiosdk.ProductCodeResultCallback
import ai.jalbevan.passiosdk.RefCodeFoodItemRequest
import ai.jalbevan.passiosdk.RefCodeResultCallback
import ai.jalbevan.passiosdk.ReportFoodOnToken
import ai.jalbevan.passiosdk.ReportFoodOnTokenError
import ai.jalbevan.passiosdk.ReportFoodResultCallback
import ai.jalbevan.passiosdk.ResultCallback
import ai.jalbevan.passiosdk.SdkInstanceHolder
import ai.jalbevan.passiosdk.SdkNotInitializedNotifier
import ai.jalbevan.passiosdk.SdkSettings
import ai.jalbevan.passiosdk.SearchCallback
import ai.jalbevan.passiosdk.SemanticFoodSearchRequest
import ai.jalbevan.passiosdk.SemanticFoodSearchResultCallback
import ai.jalbevan.passiosdk.SendImageResultCallback
import ai.jalbevan.passiosdk.SendImageTask
import ai.jalbevan.passiosdk.SendMessageResultCallback
import ai.jalbevan.passiosdk.SendMessageTask
import ai.jalbevan.passiosdk.SetAdvisorProfileTask
import ai.jalbevan.passiosdk.SharedPreferencesManager
import ai.jalbevan.passiosdk.SingleShotBiCallback
import ai.jalbevan.passiosdk.SingleShotCallback
import ai.jalbevan.passiosdk.SpeechRecognitionRequest
import ai.jalbevan.passiosdk.SpeechRequestOnToken
import ai.jalbevan.passiosdk.SpeechRequestOnTokenError
import ai.jalbevan.passiosdk.SpeechResultCallback
import ai.jalbevan.passiosdk.SubmitFoodOnToken
import ai.jalbevan.passiosdk.SubmitFoodOnTokenError
import ai.jalbevan.passiosdk.SubmitFoodResultCallback
import ai.jalbevan.passiosdk.SuggestionRequestOnToken
import ai.jalbevan.passiosdk.SuggestionRequestOnTokenError
import ai.jalbevan.passiosdk.SuggestionsResultCallback
import ai.jalbevan.passiosdk.TagsRequest
import ai.jalbevan.passiosdk.TagsResultCallback
import ai.jalbevan.passiosdk.TakePictureCallback
import ai.jalbevan.passiosdk.TokenService
import ai.jalbevan.passiosdk.TransformUtils
import ai.jalbevan.passiosdk.UltraProcessingRatingRequest
import ai.jalbevan.passiosdk.UltraProcessingRatingResultCallback
import ai.jalbevan.passiosdk.VisualAlternativesResultCallback
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraConfigurator
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraXProxy
import ai.jalbevan.passiosdk.core.config.Bridge
import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.config.JalbevanSDKError
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.passiofood.data.model.IconDefaults
import ai.jalbevan.passiosdk.passiofood.data.model.InflammatoryEffectData
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.core.content.ContextCompat

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.Random
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Serves as both the JalbevanSDK and NutritionAdvisor implementation, so conversation calls and
 * the SDK calls share the same nutritionAdvisor, executors and status. Several collaborators such
 * as eventHandler, modelDownloader and the many result callbacks take this instance, so they can
 * call back into it.
 */
class JalbevanSDKImpl : JalbevanSDK, NutritionAdvisor {

  /**
   * The same loader is given to eventHandler, networkClient and modelDownloader.
   * checkAndDownloadModels uses it to read the installed version and to load DatasetModel.
   */
  val modelLoader = ModelLoader(ModelRegistry())
  /**
   * Assigned in configureInternal before authentication is queued. Reading it before configure has
   * run throws UninitializedPropertyAccessException.
   */
  lateinit var authenticationService: AuthenticationService
  /**
   * Created in configureInternal. checkAndDownloadModels calls reset on it after loading models,
   * so that path also needs configure to have run first.
   */
  lateinit var sharedPreferencesManager: SharedPreferencesManager
  /**
   * Stays null until configureInternal, and trackEvent is called through ?., so analytics events
   * raised before configure are dropped without error.
   */
  var eventTracker: EventTracker? = null
  /**
   * Built in configureInternal and passed with every tracked event. It holds the install id, key,
   * platform, product and version.
   */
  var installInfo: JSONObject? = null
  val eventHandler = JalbevanEventHandler(modelLoader, this)
  /**
   * Frames start out 500 ms apart; runFrameEvery changes this value later.
   */
  val cameraProxy = JalbevanCameraXProxy().also {
    it.setTimeBetweenFrames(500L)
  }
  /**
   * A single worker thread runs submitted tasks one at a time in submission order. Authentication,
   * model checks, listener changes and several request builders therefore never run at once.
   * finalize shuts the executor down.
   */
  val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
  /**
   * Assigned at the start of configure from the app context. updateStatus and the download
   * notifications use it directly, so they need configure to have run, while runOnMainExecutor and
   * notifyTokenBudgetUpdate check isInitialized first.
   */
  lateinit var mainExecutor: Executor
  /**
   * Null until configureInternal creates it. The barcode and image recognition paths test for null
   * and fail softly instead of throwing.
   */
  var imageRecognizer: ImageRecognizer? = null
  val networkClient = NetworkClient(modelLoader)
  val iconRepository = IconRepository(networkClient)
  /**
   * Read inside blocks posted to mainExecutor, so the listener in place when a block runs is the
   * one called, not the one in place when it was posted.
   */
  var statusListener: JalbevanStatusListener? = null
  /**
   * Created by the two status builders once metadata loads. fetchFoodItemForProductCode and
   * fetchFoodItemForJalbevanID dereference it with !!, so they need one of those builders to have
   * succeeded.
   */
  var foodRepository: FoodRepository? = null
  /**
   * Holds the shared status. isSDKReady and getJalbevanStatus read it, and updateStatus replaces
   * it. buildBundledModelsStatus and configure mutate the held object in place.
   */
  val statusRef = AtomicReference(JalbevanStatus())
  val modelDownloader = ModelDownloader(modelLoader, this)
  /**
   * Holds configure's onComplete. checkAndDownloadModels posts the final ready or failed status to
   * it after downloads end.
   */
  var statusCallback: (JalbevanStatus) -> Unit = {}
  /**
   * Copied from the configuration. It decides whether fetchIconFor may go to the network and is
   * passed to AuthenticationService and each new FoodRepository.
   */
  var allowInternetConnection: Boolean = false
  val nutritionAdvisor = AdvisorService()
  /**
   * A weak reference does not keep the Context alive, so checkAndDownloadModels must handle a
   * cleared or nulled reference after collection or shutDownJalbevanSDK.
   */
  var contextRef: WeakReference<Context>? = null
  var accountListener: JalbevanAccountListener? = null
  /**
   * addDownloadedFile appends to this list, and notifyDownloadsFinished passes the whole list to
   * the status listener.
   */
  val downloadedFiles = ArrayList<Uri>()

  override fun configure(jalbevanConfiguration: JalbevanConfiguration, onComplete: (JalbevanStatus) -> Unit) {
    // These two assignments come before the reentrancy check, so a second call during
    // configuration still replaces mainExecutor and the SdkInstanceHolder entry before it returns.
    mainExecutor = ContextCompat.getMainExecutor(jalbevanConfiguration.appContext)
    SdkInstanceHolder.sdk = this
    val status = statusRef.get()
    // A call made while configuring or downloading returns without invoking its onComplete. Only
    // the earlier call's callback, stored in statusCallback, will hear the outcome.
    if (status.mode == JalbevanMode.IS_BEING_CONFIGURED || status.mode == JalbevanMode.IS_DOWNLOADING_MODELS)
      return
    allowInternetConnection = jalbevanConfiguration.allowInternetConnection
    LogSettings.debugMode = jalbevanConfiguration.debugMode
    val debugMode = LogSettings.debugMode
    // The full configuration is logged only when debugMode is neither 0 nor 1. For example,
    // debugMode 1 still gets updateStatus logs but not this one, while debugMode 2 gets both.
    if (debugMode != 0 && debugMode != 1) {
      Log.d("PAS-${JalbevanSDKImpl::class.java.simpleName}", "Configure: $jalbevanConfiguration")
    }
    // This changes the object already in statusRef before updateStatus stores it again. isSDKReady
    // therefore turns false as soon as this line runs.
    status.mode = JalbevanMode.IS_BEING_CONFIGURED
    updateStatus(status)
    // Devices below API 26 fail with MIN_SDK_VERSION. onComplete is then invoked synchronously on
    // the caller's thread, while the status listener still gets the status through mainExecutor.
    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      val invalidStatus = JalbevanStatus.fromError(
        JalbevanSDKError.MIN_SDK_VERSION,
        "Min Android API supported: ${Build.VERSION_CODES.O}"
      )
      updateStatus(invalidStatus)
      onComplete.invoke(invalidStatus)
      return
    }
    // The arguments are passed by position, so their order must follow configureInternal's
    // parameter list.
    configureInternal(
        jalbevanConfiguration.appContext,
        jalbevanConfiguration.key,
        jalbevanConfiguration.localFiles,
        jalbevanConfiguration.sdkDownloadsModels,
        jalbevanConfiguration.bridge,
        jalbevanConfiguration.remoteOnly,
        jalbevanConfiguration.proxyUrl,
        jalbevanConfiguration.proxyHeaders,
        jalbevanConfiguration.imageModel,
        jalbevanConfiguration.textModel,
        onComplete
    )
  }

  fun configureInternal(
      context: Context,
      key: String,
      localFiles: List<String>?,
      downloadFiles: Boolean,
      bridge: Bridge,
      remoteOnly: Boolean,
      proxyUrl: String?,
      proxyHeaders: Map<String, String>?,
      imageModel: String?,
      textModel: String?,
      callback: (JalbevanStatus) -> Unit
  ) {
    // Only a weak reference is kept, so checkAndDownloadModels re-reads it and stops if the
    // Context is gone.
    this@JalbevanSDKImpl.contextRef = WeakReference(context)
    // Stored so that the end of the download path in checkAndDownloadModels can report to the
    // caller of configure.
    this@JalbevanSDKImpl.statusCallback = callback

    // A proxy url always forces remote-only mode
    SdkSettings.remoteOnly = proxyUrl != null || remoteOnly
    // The base url is replaced only for a non-blank proxy. A blank proxyUrl such as "" still turns
    // on remoteOnly above but keeps the default base url.
    val environment = EnvironmentConfigProvider.get()
    if (proxyUrl != null && proxyUrl.isNotBlank()) {
      environment.baseUrl = proxyUrl
    }

    // The network singleton is created on first use. Its headers are overwritten on every
    // configure, so a configuration without proxyHeaders sets them to null.
    if (NetworkManager.instance == null) {
      NetworkManager.instance = NetworkManager()
    }
    NetworkManager.instance!!.headers = proxyHeaders
    // The second argument is true only when no proxy url is configured.
    eventTracker = EventTracker(context, proxyUrl == null)
    SdkSettings.imageModel = imageModel
    SdkSettings.textModel = textModel
    // The recognizer posts to mainExecutor and is registered as the camera proxy's listener, so
    // frames from cameraProxy go to this recognizer.
    val recognizer = ImageRecognizer(mainExecutor)
    imageRecognizer = recognizer
    cameraProxy.setCameraListener(recognizer)
    // Uses ANDROID_ID when the platform returns one. If it returns null or throws
    // SecurityException, a random id kept in DevicePreferences is used instead.
    val androidId = try {
      Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: getOrCreateDeviceId(context)
    } catch (ex: SecurityException) {
      val msg = "Could not fetch ANDROID_ID"
      Log.e("PAS-${this::class.java.simpleName}", msg)
      getOrCreateDeviceId(context)
    }
    // The metadata takes the form "JalbevanSDK-Nutrition-AI/3.2.14/Android/<installid>", and the
    // version must match the one in installedInfo.
    val licenseMetadata = "JalbevanSDK-Nutrition-AI/3.2.14/Android/$androidId"
    // The when is used as an expression without an else, so adding a Bridge value requires a
    // branch here.
    val bridgeVal = when (bridge) {
      Bridge.ANDROID -> "Android"
      Bridge.FLUTTER -> "Flutter-Android"
      Bridge.REACT_NATIVE -> "RN-Android"
    }
    // This JSON is stored in installInfo and sent with analytics events. Its version string
    // matches the one inside licenseMetadata.
    val installedInfo = JSONObject().apply {
      put("installid", androidId)
      put("key", key)
      put("platform", bridgeVal)
      put("product", "JalbevanSDK-Nutrition-AI")
      put("version", "3.2.14")
    }
    installInfo = installedInfo
    // Both services are created before the authentication task is submitted, so the background
    // task finds them initialized.
    sharedPreferencesManager = SharedPreferencesManager(context)
    authenticationService = AuthenticationService(context, allowInternetConnection)

    val dispatcher = EventDispatcher.getInstance()
    val eventListener = eventHandler.jalbevanEventListener
    // The dispatcher's listener list is shared, so each add or remove holds its lock.
    // shutDownJalbevanSDK and finalize use the same lock.
    synchronized(dispatcher.listeners) {
      dispatcher.listeners.add(eventListener)
    }
    // Authentication runs on the background executor, so configure returns before it finishes. The
    // outcome continues through AuthenticationCallback, which holds the download flag, local files
    // and the caller's callback.
    backgroundExecutor.submit {
      authenticate(
          context,
          key,
          licenseMetadata,
          proxyUrl,
          downloadFiles,
          localFiles,
          callback
      )
    }
  }

  /**
   * Passes only whether a proxy is in use, not the proxy url itself. AuthenticationCallback gets
   * this instance, the download flag, context, local files and callback for the steps that follow
   * authentication.
   */
  private fun authenticate(
      context: Context,
      key: String,
      licenseMetadata: String,
      proxyUrl: String?,
      downloadFiles: Boolean,
      localFiles: List<String>?,
      callback: (JalbevanStatus) -> Unit
  ) = authenticationService.authenticate(
      context,
      key,
      licenseMetadata,
      proxyUrl != null,
      AuthenticationCallback(this@JalbevanSDKImpl, downloadFiles, context, localFiles, callback)
  )

  /**
   * statusRef is set before the listener is posted, so getJalbevanStatus already returns the new
   * status when the listener runs. ACTIVATION is tracked every time a ready status is set, not
   * only the first time.
   */
  fun updateStatus(newStatus: JalbevanStatus) {
    // Any nonzero debugMode logs each status change, which is less strict than the configuration
    // log in configure.
    if (LogSettings.debugMode != 0) {
      Log.i("PAS-${JalbevanSDKImpl::class.java.simpleName}", "Update jalbevan status: $newStatus")
    }
    statusRef.set(newStatus)
    // The listener is called on the main executor. This line needs mainExecutor to be initialized,
    // which configure does first.
    mainExecutor.execute {
      notifyStatusListenerOnMain(newStatus)
    }
    if (newStatus.mode == JalbevanMode.IS_READY_FOR_DETECTION) {
      eventTracker?.trackEvent(installInfo, AnalyticsEvent.ACTIVATION)
    }
  }

  private fun notifyStatusListenerOnMain(newStatus: JalbevanStatus) {
    // A null listener makes the posted block do nothing.
    statusListener?.onJalbevanStatusChanged(newStatus)
  }

  /** Runs the function on the main executor, or directly if configure has not been called yet. */
  fun runOnMainExecutor(function: () -> Unit) {
    // Before configure, mainExecutor is not set, so the function runs on the calling thread and
    // not on the main thread.
    if (::mainExecutor.isInitialized) {
      mainExecutor.execute { function.invoke() }
    } else {
      function.invoke()
    }
  }

  /** Returns true if the SDK is ready, otherwise answers the callback with an empty result and returns false. */
  fun checkSdkReady(callback: NotReadyCallback): Boolean {
    // The check runs on the caller's thread. The not-ready answer is therefore delivered
    // synchronously, before the request method returns.
    if (!isSDKReady()) {
      val message = "SDK isn't ready"
      Log.e("PAS-${this::class.java.simpleName}", message)
      // Each callback type gets its own empty answer: null for nullable item and list callbacks,
      // an empty list for list callbacks, two empty lists for search, and an Error result for
      // result callbacks.
      when (callback) {
        is NullableItemCallback -> callback.callback.invoke(null)
        is NullableListCallback -> callback.callback.invoke(null)
        is ListCallback -> callback.callback.invoke(emptyList())
        is SearchCallback -> callback.callback.invoke(emptyList(), emptyList())
        is ResultCallback -> callback.callback.invoke(JalbevanResult.Error("SDK isn't ready"))
      }
      return false
    }
    return true
  }

  /**
   * Applies the downloaded model files once downloading has finished.
   */
  private fun checkAndDownloadModels() {
    // The context may have been collected or cleared by shutDownJalbevanSDK. In that case the
    // update stops with only a log entry, and neither the status nor statusCallback is touched.
    val context = contextRef?.get()
    if (context == null) {
      val message = "Context is null, can't continue with update"
      val tag = "PAS-${this::class.java.simpleName}"
      Log.e(tag, message)
      return
    }
    // If the installed version equals 20240207 or the SDK is already ready, the dataset model is
    // loaded and preferences are reset. A ready status is built and reported only when the SDK was
    // not yet ready.
    if (modelLoader.installedVersion(context) == 20240207 || isSDKReady()) {
      modelLoader.loadModels(context, listOf<JalbevanModel>(DatasetModel))
      sharedPreferencesManager.reset()
      if (!isSDKReady()) {
        val readyStatus = buildDownloadedModelsStatus(context, 20240207)
        updateStatus(readyStatus)
        // Keeps the recognizer's ready flag in step with the new mode, so a status built with an
        // error leaves recognition off.
        imageRecognizer!!.isReady.set(readyStatus.mode == JalbevanMode.IS_READY_FOR_DETECTION)
        mainExecutor.execute {
          statusCallback(readyStatus)
        }
      }
      return
    }
    // Otherwise each model to update starts out missing under the name "<model
    // name>.20240207.passiosecure".
    val modelsToUpdate = arrayListOf<JalbevanModel>(DatasetModel)

    val missingFiles = mutableListOf<String>().apply {
      addAll(modelsToUpdate.map { "${it.name}.20240207.passiosecure" })
    }

    val cacheDir = context.cacheDir
    val directoryPath = "${cacheDir.absolutePath}${File.separator}jalbevan${File.separator}Nutrition${File.separator}download"
    val downloadsDir = File(directoryPath)
    val downloadedFiles = if (downloadsDir.exists() || downloadsDir.isDirectory) downloadsDir.listFiles() else null

    // A file clears an entry only if its name is exactly equal to the expected name; startsWith
    // just picks which pairs to try. For example, "<model name>.20231001.passiosecure" matches the
    // prefix but leaves "<model name>.20240207.passiosecure" in missingFiles.
    if (downloadedFiles != null) {
      for (file in downloadedFiles) {
        for (model in modelsToUpdate) {
          if (file.name.startsWith(model.name)) {
            missingFiles.remove(file.name)
          }
        }
      }
    }
    // Any run that reaches this point reports FAILED_TO_CONFIGURE with MODELS_DOWNLOAD_FAILED,
    // including runs where the scan emptied missingFiles.
    val invalidStatus = JalbevanStatus()
    invalidStatus.debugMessage = "Files are missing, can't configure"
    invalidStatus.missingFiles = missingFiles
    invalidStatus.mode = JalbevanMode.FAILED_TO_CONFIGURE
    invalidStatus.error = JalbevanSDKError.MODELS_DOWNLOAD_FAILED
    updateStatus(invalidStatus)
    // configure's stored callback gets the same status object that the listener receives.
    mainExecutor.execute {
      statusCallback(invalidStatus)
    }
  }

  /**
   * The assignment is queued behind any pending background work, so a token budget update raised
   * before it runs still goes to the previous listener.
   */
  override fun setAccountListener(listener: JalbevanAccountListener?) =
    backgroundExecutor.execute { setAccountListenerInternal(listener) }

  private fun setAccountListenerInternal(listener: JalbevanAccountListener?) {
    this.accountListener = listener
  }

  fun notifyTokenBudgetUpdate(usage: JalbevanTokenBudget) {
    // The update is dropped when no listener is set or configure has not yet provided
    // mainExecutor.
    if (accountListener == null) return
    if (!::mainExecutor.isInitialized) return
    // accountListener is read again inside the posted block, so a listener cleared in between is
    // not called.
    mainExecutor.execute {
      accountListener?.onTokenBudgetUpdate(usage)
    }
  }

  fun notifyDownloadsFinished() {
    // The listener first gets the list of all collected file URIs on the main thread. The model
    // check is then queued on the background executor.
    mainExecutor.execute {
      statusListener?.onCompletedDownloadingAllFiles(downloadedFiles)
    }
    backgroundExecutor.submit {
      checkAndDownloadModels()
    }
  }

  fun reportDownloadError(errorMessage: String) {
    mainExecutor.execute {
      statusListener?.onDownloadError(errorMessage)
    }
  }

  fun addDownloadedFile(fileUri: Uri, completedCount: Int, totalCount: Int) {
    // The URI is added on the calling thread, while the listener is told how many files remain.
    // For example, totalCount 3 with completedCount 1 reports 2 remaining.
    this.downloadedFiles.add(fileUri)
    mainExecutor.execute {
      statusListener?.onCompletedDownloadingFile(fileUri, totalCount - completedCount)
    }
  }

  override fun isSDKReady(): Boolean {
    // Only IS_READY_FOR_DETECTION counts as ready, so configuring, downloading and failed modes
    // all report false.
    return statusRef.get().mode == JalbevanMode.IS_READY_FOR_DETECTION
  }

  override fun shutDownJalbevanSDK() {
    // The interface's default shutdown runs first. The event listener is then removed under the
    // shared list lock, and the context reference is dropped. The background executor stays
    // running here; only finalize shuts it down.
    super.shutDownJalbevanSDK()
    val dispatcher = EventDispatcher.getInstance()
    val eventListener = eventHandler.jalbevanEventListener
    synchronized(dispatcher.listeners) {
      dispatcher.listeners.remove(eventListener)
    }
    contextRef?.clear()
    contextRef = null
  }

  /**
   * Registers the barcode [listener]. Returns false if configure has not been called.
   */
  override fun startBarcodeScanning(listener: BarcodeScanningListener): Boolean {
    // The field is copied to a local so that the null check and the later use see the same
    // recognizer.
    val recognizer = imageRecognizer
    if (recognizer == null) {
      Log.e("PAS-JalbevanSDK", "Could not start food detection, configure not called")
      return false
    }
    // Setting a listener replaces any earlier one, because barcodeListener holds a single
    // reference.
    recognizer.barcodeListener.set(listener)
    return true
  }

  /**
   * Removes the barcode listener. Returns false if configure has not been called.
   */
  override fun stopBarcodeScanning(): Boolean {
    val recognizer = imageRecognizer ?: return false
    // Clearing the reference stops barcode results from reaching the old listener, while the
    // recognizer itself stays in place.
    recognizer.barcodeListener.set(null)
    return true
  }

  /**
   * Sets the time between frames that will be processed, in milliseconds.
   */
  override fun runFrameEvery(milliseconds: Long) {
    // The value goes straight to the camera proxy and can be changed while the camera runs.
    cameraProxy.setTimeBetweenFrames(milliseconds)
  }

  override fun startCamera(
      jalbevanCameraViewProvider: JalbevanCameraViewProvider,
      from: Int,
      to: Int,
      enableTapToFocus: Boolean,
      onCameraReady: (JalbevanStatus) -> Unit
  ) {
    // This tracks the CAMERA analytics event on the background executor, so it does not delay
    // camera start.
    backgroundExecutor.submit {
      notifyCameraActivationOnMain()
    }
    if (LogSettings.debugMode != 0) {
      Log.i("PAS-${JalbevanSDKImpl::class.java.simpleName}", "Start camera")
    }
    // The view provider is set before posting. startCameraProxy then runs through View.post on the
    // preview view's thread once the view's message queue handles it.
    cameraProxy.setCameraViewProvider(jalbevanCameraViewProvider)
    jalbevanCameraViewProvider.requestPreviewView().post {
      startCameraProxy(from, to, enableTapToFocus, onCameraReady)
    }
  }

  override fun startCamera(
    viewProvider: JalbevanCameraViewProvider,
    configurator: JalbevanCameraConfigurator
  ) {
    // Same start sequence as the other overload, but the configurator controls camera options and
    // tap to focus. The status goes through CameraStatusCallback and not through a caller lambda.
    backgroundExecutor.submit {
      notifyCameraActivationOnMain()
    }
    if (LogSettings.debugMode != 0) {
      Log.i("PAS-${JalbevanSDKImpl::class.java.simpleName}", "Start camera")
    }
    cameraProxy.setCameraViewProvider(viewProvider)
    viewProvider.requestPreviewView().post {
      startCameraWithConfigurator(configurator)
    }
  }

  /**
   * This stops the camera
   */
  override fun stopCamera() {
    cameraProxy.stopCamera()
  }

  override fun enableFlashlight(enabled: Boolean) {
    // A false return means the camera is not bound. The caller gets no signal beyond the log
    // entry.
    if (!cameraProxy.enableFlashlight(enabled)) {
      val msg = "Camera not bounded, could not enable flashlight"
      Log.e("PAS-${this::class.java.simpleName}", msg)
    }
  }

  override fun setCameraZoomLevel(ratio: Float) {
    // As with the flashlight, a failed zoom change is only logged, and the ratio is passed through
    // unchecked.
    if (!cameraProxy.setZoomLevel(ratio)) {
      val msg = "Camera not bounded, could not set zoom level"
      Log.e("PAS-${this::class.java.simpleName}", msg)
    }
  }

  /**
   * Returns the min-max range for camera zoom level, or a pair of nulls if the camera isn't bound.
   */
  override fun getMinMaxCameraZoomLevel(): Pair<Float?, Float?> {
    // A null answer from the proxy means the camera is not bound. It is turned into a pair of
    // nulls so callers do not need a nullable pair.
    val zoomLevels = cameraProxy.getMinMaxCameraZoomLevel()
    if (zoomLevels == null) {
      val msg = "Camera not bounded, could not get zoom levels"
      Log.e("PAS-${this::class.java.simpleName}", msg)
      return Pair(null, null)
    }
    return zoomLevels
  }

  override fun takePicture(onResult: (JalbevanResult) -> Unit) {
    // The result reaches onResult through TakePictureCallback, which holds this instance.
    cameraProxy.takePicture(TakePictureCallback(this@JalbevanSDKImpl, onResult))
  }

  private fun notifyCameraActivationOnMain() {
    // Called from the background executor by both startCamera overloads, not from the main thread.
    eventTracker?.trackEvent(installInfo, AnalyticsEvent.CAMERA)
  }

  /**
   * Returns a pair with the default icon for the entity type and the bundled icon for the
   * jalbevanID, or null if no bundled icon exists.
   */
  override fun lookupIconsFor(
      context: Context,
      jalbevanID: String,
      iconSize: IconSize,
      type: JalbevanIDEntityType
  ): Pair<Drawable?, Drawable?> {
    // The default icon is looked up by the entity type's icon name. If that asset is missing, a
    // 1x1 ARGB_8888 bitmap, which starts transparent, is used so the first element of the pair is
    // not null.
    val defaultIconDrawable: Drawable =
      loadFoodIconDrawable(context, IconDefaults.entityTypeToIcon(type).iconName)
        ?: BitmapDrawable(context.resources, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
    // App assets are tried before the bundled icons at the requested size. The second element
    // stays null only if both lookups fail.
    var localIconDrawable: Drawable? = loadFoodIconDrawable(context, jalbevanID)

    if (localIconDrawable == null) {
      val bitmap = BundledIcons.load(context, jalbevanID, iconSize)
      localIconDrawable = bitmap?.let { BitmapDrawable(context.resources, it) }
    }
    return Pair(defaultIconDrawable, localIconDrawable)
  }

  /** Loads "foodIcons/<iconName>.jpg" from the app assets, or null if it can't be read. */
  private fun loadFoodIconDrawable(
    context: Context,
    iconName: String
  ): Drawable? {
    // A missing or unreadable asset makes open throw IOException, which returns null here.
    val inputStream = try {
      context.assets.open("foodIcons/$iconName.jpg")
    } catch (ex: IOException) {
      return null
    }
    return try {
      // use closes the stream on every path. A decode failure inside gives null, and an
      // IOException from closing also gives null.
      inputStream.use {
        try {
          Drawable.createFromStream(it, null)
        } catch (ex: Exception) {
          null
        }
      }
    } catch (ex: IOException) {
      null
    }
  }

  /**
   * The id is created once and saved, so later calls return the same stored value.
   */
  private fun getOrCreateDeviceId(context: Context): String {
    val preferences = DevicePreferences(context)
    val storedId = preferences.sharedPreferences.getString("deviceId", null)
    if (storedId == null) {
      // Builds 16 characters, each picked with nextInt(36), which matches the 36-character
      // alphabet below, so every index is in range.
      val length = 16
      val characters = "abcdefghijklmnopqrstuvwxyz1234567890"
      val builder = StringBuilder()
      val random = Random()
      for (index in 0 until length) {
        builder.append(characters[random.nextInt(36)])
      }
      val deviceId = builder.toString()
      preferences.saveDeviceId(deviceId)
      return deviceId
    }
    return storedId
  }

  /** Wraps the callback so that it is answered at most once. */
  fun <T> createSafeCallback(callback: (T) -> Unit): SingleShotCallback<T> {
    // Each call creates its own flag, so wrapping an already wrapped callback gives two
    // independent single-shot guards.
    val completed = AtomicBoolean(false)
    return SingleShotCallback(completed, callback)
  }

  override fun fetchIconFor(
      context: Context,
      jalbevanID: String,
      iconSize: IconSize,
      callback: (Drawable?) -> Unit
  ) {
    // A not-ready SDK answers null synchronously. The asset and bundled lookups after it run on
    // the caller's thread.
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(NullableItemCallback(safeCallback))) return

    var localIcon: Drawable? = loadFoodIconDrawable(context, jalbevanID)

    if (localIcon == null) {
      val bitmap = BundledIcons.load(context, jalbevanID, iconSize)
      if (bitmap != null) {
        localIcon = BitmapDrawable(context.resources, bitmap)
      }
    }
    // A local or bundled icon is posted to the main executor, so even a local hit is delivered
    // after this method returns.
    if (localIcon != null) {
      val finalLocalIcon = localIcon
      mainExecutor.execute {
        safeCallback.invoke(finalLocalIcon)
      }
      return
    }
    // Offline mode answers null as soon as local lookups fail, without building a url.
    if (!allowInternetConnection) {
      mainExecutor.execute {
        safeCallback.invoke(null)
      }
      return
    }
    // The chain for a network icon is IconDownloadCallback, which holds the repository and id,
    // then IconFetchCallback, then the single-shot caller callback. Network failures go to
    // NetworkTaskFailureHandler for the same task.
    val iconCallback = IconFetchCallback(context, jalbevanID, iconSize, this@JalbevanSDKImpl, safeCallback)
    val url = iconRepository.iconUrl(jalbevanID, iconSize)
    // The icon request is sent with an empty header map.
    val networkTask = NetworkTask(url, emptyMap())
    if (NetworkManager.instance == null) {
      NetworkManager.instance = NetworkManager()
    }
    NetworkManager.instance!!.enqueue(
        networkTask,
        IconDownloadCallback(iconRepository, jalbevanID, iconCallback),
        NetworkTaskFailureHandler(networkTask)
    )
  }

  /**
   * Returns the url for the icon associated with the given jalbevanID, or an empty string if the SDK isn't ready.
   */
  override fun iconURLFor(jalbevanID: String, size: IconSize): String {
    // An empty string signals not ready; no url is built before configuration completes.
    if (!isSDKReady()) {
      return ""
    }
    return iconRepository.iconUrl(jalbevanID, size)
  }

  override fun fetchSuggestions(mealTime: JalbevanMealTime, callback: (List<JalbevanFoodDataInfo>) -> Unit) {
    // The ready check runs on the caller's thread, while building the request and getting a token
    // run on the background executor.
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ListCallback(callback))) return
    backgroundExecutor.execute {
      // If TokenService.instance is null, fetchSuggestionsInternal throws IllegalAccessException
      // on the background thread before withToken, and the callback is not answered.
      fetchSuggestionsInternal(mealTime, safeCallback)
    }
  }

  override fun fetchMealPlans(callback: (List<JalbevanMealPlan>) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    // Same pattern as fetchSuggestions: a synchronous ready check, then the token request on the
    // background executor.
    if (!checkSdkReady(ListCallback(callback))) return
    backgroundExecutor.execute {
      fetchMealPlansInternal(safeCallback)
    }
  }

  override fun fetchMealPlanForDay(
      mealPlanLabel: String,
      day: Int,
      callback: (List<JalbevanMealPlanItem>) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    // The label and day pass unchanged into the request; neither is checked here.
    if (!checkSdkReady(ListCallback(callback))) return
    backgroundExecutor.execute {
      fetchMealPlanForDayInternal(mealPlanLabel, day, safeCallback)
    }
  }

  private fun fetchSuggestionsInternal(mealTime: JalbevanMealTime, callback: (List<JalbevanFoodDataInfo>) -> Unit) {
    // The request holds the result callback and the meal time. withToken gets one handler for
    // success and one for token failure, both built around this request.
    val request = FetchSuggestionsRequest(SuggestionsResultCallback(this@JalbevanSDKImpl, callback), mealTime)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(SuggestionRequestOnToken(request), SuggestionRequestOnTokenError(request))
  }

  private fun fetchMealPlansInternal(callback: (List<JalbevanMealPlan>) -> Unit) {
    // The request carries only its result callback, which receives this instance.
    val request = FetchMealPlansRequest(MealPlansResultCallback(this@JalbevanSDKImpl, callback))
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(MealPlanRequestOnToken(request), MealPlanRequestOnTokenError(request))
  }

  private fun fetchMealPlanForDayInternal(
      mealPlanLabel: String,
      day: Int,
      callback: (List<JalbevanMealPlanItem>) -> Unit
  ) {
    // The constructor takes day, callback and label in that order, which differs from this
    // method's parameter order.
    val request = FetchMealPlanForDayRequest(
      day,
      MealPlanForDayResultCallback(this@JalbevanSDKImpl, callback),
      mealPlanLabel
    )
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    // Uses the same token handler classes as fetchMealPlansInternal, with a per-day request.
    tokenService.withToken(MealPlanRequestOnToken(request), MealPlanRequestOnTokenError(request))
  }

  override fun recognizeSpeechRemote(text: String, callback: (List<JalbevanSpeechRecognitionModel>) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ListCallback(callback))) return
    // Uses submit here, unlike the execute calls in the fetch methods above.
    backgroundExecutor.submit {
      recognizeSpeechInternal(text, safeCallback)
    }
  }

  override fun recognizeSpeechRemoteWithGrouping(text: String, callback: (JalbevanResult) -> Unit) {
    // This compares the mode directly and answers with an Error synchronously, without a
    // single-shot wrapper.
    if (statusRef.get().mode != JalbevanMode.IS_READY_FOR_DETECTION) {
      val message = "SDK isn't configured"
      val tag = "PAS-${this::class.java.simpleName}"
      Log.e(tag, message)
      callback.invoke(JalbevanResult.Error("SDK isn't configured"))
      return
    }
    // The grouped variant runs on the same background executor, after any earlier queued work.
    backgroundExecutor.submit { recognizeSpeechWithGroupingInternal(text, callback) }
  }

  private fun recognizeSpeechInternal(text: String, callback: (List<JalbevanSpeechRecognitionModel>) -> Unit) {
    // The list result is produced by SpeechResultCallback, which holds this instance.
    val request = SpeechRecognitionRequest(SpeechResultCallback(this@JalbevanSDKImpl, callback), text)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(SpeechRequestOnToken(request), SpeechRequestOnTokenError(request))
  }

  private fun recognizeSpeechWithGroupingInternal(text: String, callback: (JalbevanResult) -> Unit) {
    // The grouped request goes through the same speech token handlers; only the request and result
    // callback types differ from recognizeSpeechInternal.
    val request = GroupedSpeechRecognitionRequest(GroupedSpeechResultCallback(this@JalbevanSDKImpl, callback), text)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(SpeechRequestOnToken(request), SpeechRequestOnTokenError(request))
  }

  override fun recognizeImageRemote(
      bitmap: Bitmap,
      resolution: JalbevanImageResolution,
      message: String?,
      callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    // The single-shot wrapper guards both the not-ready answer and the later recognition result.
    if (!checkSdkReady(ListCallback(safeCallback))) return
    backgroundExecutor.execute {
      recognizeImageInternal(bitmap, safeCallback, resolution, message)
    }
  }

  override fun recognizeImageRemoteWithGrouping(
      bitmap: Bitmap,
      resolution: JalbevanImageResolution,
      message: String?,
      callback: (JalbevanResult) -> Unit
  ) {
    // No ready check is made here. Failure before configure comes only from the null recognizer
    // check inside recognizeImageWithGroupingInternal.
    backgroundExecutor.execute {
      recognizeImageWithGroupingInternal(bitmap, callback, resolution, message)
    }
  }

  private fun recognizeImageInternal(
      bitmap: Bitmap,
      callback: (List<JalbevanAdvisorFoodInfo>) -> Unit,
      resolution: JalbevanImageResolution,
      message: String?
  ) {
    val recognizer = imageRecognizer
    if (recognizer == null) {
      // With no recognizer, SdkNotInitializedNotifier handles the callback on the main executor,
      // or on this background thread if mainExecutor is not set.
      runOnMainExecutor(SdkNotInitializedNotifier(callback))
      return
    }
    val recognitionCallback = ImageRecognitionCallback(this@JalbevanSDKImpl, bitmap, callback, resolution, message)
    // The recognizer processes the bitmap first. ImageRecognitionCallback holds the original
    // bitmap, resolution and message for the remote step, wrapped in BitmapProcessedCallback.
    recognizer.processBitmap(bitmap, BitmapProcessedCallback(this@JalbevanSDKImpl, recognitionCallback))
  }

  private fun recognizeImageWithGroupingInternal(
      bitmap: Bitmap,
      callback: (JalbevanResult) -> Unit,
      resolution: JalbevanImageResolution,
      message: String?
  ) {
    val recognizer = imageRecognizer
    if (recognizer == null) {
      // The error is posted to the main executor, like the other results, or answered directly if
      // configure has not yet set it.
      runOnMainExecutor {
        callback.invoke(JalbevanResult.Error("SDK not initialized"))
      }
      return
    }
    val recognitionCallback = GroupedImageRecognitionCallback(this@JalbevanSDKImpl, bitmap, callback, resolution, message)
    // Same two-stage flow as recognizeImageInternal, with a grouped result callback.
    recognizer.processBitmap(bitmap, BitmapProcessedCallback(this@JalbevanSDKImpl, recognitionCallback))
  }

  override fun recognizeNutritionFactsRemote(
      bitmap: Bitmap,
      resolution: JalbevanImageResolution,
      callback: (JalbevanFoodItem?) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(NullableItemCallback(safeCallback))) return
    backgroundExecutor.execute {
      // Image handling happens on the background executor, and the request is then handed to
      // AdvisorService.
      recognizeNutritionFactsInternal(bitmap, resolution, safeCallback)
    }
  }

  private fun recognizeNutritionFactsInternal(
      bitmap: Bitmap,
      resolution: JalbevanImageResolution,
      callback: (JalbevanFoodItem?) -> Unit
  ) {
    val resultCallback = NutritionFactsResultCallback(this@JalbevanSDKImpl, callback)
    // AdvisorService.execute is called on the class and gets this instance's nutritionAdvisor
    // inside the task.
    AdvisorService.execute(NutritionFactsTask(resultCallback, nutritionAdvisor, bitmap, resolution))
  }

  override fun fetchTagsFor(refCode: String, onTagsFetched: (List<String>?) -> Unit) {
    val safeCallback = createSafeCallback(onTagsFetched)
    if (!checkSdkReady(NullableListCallback(onTagsFetched))) return
    // Unlike the fetch methods above, the request is built and the token asked for on the caller's
    // thread.
    val request = TagsRequest(TagsResultCallback(this@JalbevanSDKImpl, safeCallback), refCode)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun fetchInflammatoryEffectData(refCode: String, onResult: (List<InflammatoryEffectData>?) -> Unit) {
    val safeCallback = createSafeCallback(onResult)
    if (!checkSdkReady(NullableListCallback(safeCallback))) return
    // Same flow as fetchTagsFor, with the inflammatory effect request and its result callback.
    val request = InflammatoryEffectRequest(InflammatoryEffectResultCallback(this@JalbevanSDKImpl, safeCallback), refCode)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun fetchHiddenIngredients(foodName: String, callback: (JalbevanResult) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    // The request is built on the background executor and then passed to AdvisorService.
    backgroundExecutor.execute { fetchHiddenIngredientsInternal(foodName, safeCallback) }
  }

  private fun fetchHiddenIngredientsInternal(foodName: String, callback: (JalbevanResult) -> Unit) {
    val resultCallback = HiddenIngredientsResultCallback(this@JalbevanSDKImpl, callback)
    // fetchHiddenIngredients, fetchVisualAlternatives and fetchPossibleIngredients build the same
    // task and differ only in the two strings and the result callback class.
    AdvisorService.execute(
      IngredientSuggestionTask(
        2,
        nutritionAdvisor,
        foodName,
        "invisibleIngredientSuggestions",
        "fetchHiddenIngredients",
        resultCallback
      )
    )
  }

  override fun fetchVisualAlternatives(foodName: String, callback: (JalbevanResult) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    backgroundExecutor.execute { fetchVisualAlternativesInternal(foodName, safeCallback) }
  }

  private fun fetchVisualAlternativesInternal(foodName: String, callback: (JalbevanResult) -> Unit) {
    val resultCallback = VisualAlternativesResultCallback(this@JalbevanSDKImpl, callback)
    // The first string picks the advisor suggestion kind, and the second is the operation name
    // passed to the task.
    AdvisorService.execute(
      IngredientSuggestionTask(
        2,
        nutritionAdvisor,
        foodName,
        "visualAlternativeSuggestions",
        "fetchVisualAlternatives",
        resultCallback
      )
    )
  }

  override fun fetchPossibleIngredients(foodName: String, callback: (JalbevanResult) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    backgroundExecutor.execute { fetchPossibleIngredientsInternal(foodName, safeCallback) }
  }

  private fun fetchPossibleIngredientsInternal(foodName: String, callback: (JalbevanResult) -> Unit) {
    val resultCallback = PossibleIngredientsResultCallback(this@JalbevanSDKImpl, callback)
    // Same task shape as the other two suggestion methods, with the possible-ingredients strings.
    AdvisorService.execute(
      IngredientSuggestionTask(
        2,
        nutritionAdvisor,
        foodName,
        "possibleIngredientSuggestions",
        "fetchPossibleIngredients",
        resultCallback
      )
    )
  }

  override fun fetchFoodItemForProductCode(productCode: String, onResult: (JalbevanFoodItem?) -> Unit) {
    val safeCallback = createSafeCallback(onResult)
    if (!checkSdkReady(NullableItemCallback(onResult))) return
    // The PRODUCT_CODE analytics event is queued on the background executor, while the fetch
    // itself starts on the caller's thread.
    backgroundExecutor.submit { notifyProductCodeActivation() }
    // !! requires a repository from a successful status build. A ready SDK has one, because the
    // status builders set mode ready only after creating it.
    foodRepository!!.fetch(productCode, ProductCodeResultCallback(this@JalbevanSDKImpl, safeCallback))
  }

  override fun fetchFoodItemForRefCode(refCode: String, callback: (JalbevanFoodItem?) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(NullableItemCallback(callback))) return
    val request = RefCodeFoodItemRequest(refCode, RefCodeResultCallback(this@JalbevanSDKImpl, safeCallback))
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  /**
   * Resolves codes prefixed with "barcode" or "packagedFoodCode" as product codes and anything
   * else as a jalbevanID.
   */
  override fun fetchFoodItemLegacy(
      jalbevanID: String,
      callback: (JalbevanFoodItem?) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(NullableItemCallback(safeCallback))) return

    // The prefix decides the route. For example, "barcode0123" fetches product code "0123",
    // "packagedFoodCode42" fetches "42", and anything else goes to fetchFoodItemForJalbevanID.
    when {
      jalbevanID.startsWith("barcode") -> {
        val actualCode = jalbevanID.removePrefix("barcode")
        // The delegate wraps the already single-shot callback again and repeats the ready check.
        fetchFoodItemForProductCode(actualCode, safeCallback)
      }
      jalbevanID.startsWith("packagedFoodCode") -> {
        val actualCode = jalbevanID.removePrefix("packagedFoodCode")
        fetchFoodItemForProductCode(actualCode, safeCallback)
      }
      else -> fetchFoodItemForJalbevanID(jalbevanID, safeCallback)
    }
  }

  override fun fetchFoodItemForJalbevanID(
      jalbevanID: String,
      onResult: (JalbevanFoodItem?) -> Unit
  ) {
    val safeCallback = createSafeCallback(onResult)
    if (!checkSdkReady(NullableItemCallback(onResult))) return
    val repository = foodRepository!!
    val resultCallback = JalbevanIdResultCallback(this@JalbevanSDKImpl, safeCallback)
    // Cached items are answered directly
    if (repository.cache.containsKey(jalbevanID)) {
      resultCallback.invoke(repository.cache[jalbevanID])
    } else {
      // On a miss, JalbevanIdCacheCallback receives the repository and id along with the result
      // callback.
      repository.fetch(jalbevanID, JalbevanIdCacheCallback(repository, jalbevanID, resultCallback))
    }
  }

  override fun fetchFoodItemForDataInfo(
      dataInfo: JalbevanFoodDataInfo,
      servingQuantity: Double?,
      servingUnit: String?,
      callback: (JalbevanFoodItem?) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(NullableItemCallback(safeCallback))) return
    val refCode = dataInfo.refCode
    // Serving quantity and unit go to the result callback, not to the request, so the server
    // lookup depends on the ref code alone.
    val resultCallback = DataInfoResultCallback(this@JalbevanSDKImpl, servingUnit, servingQuantity, safeCallback)
    val request = RefCodeFoodItemRequest(refCode, resultCallback)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun searchForFood(term: String, callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit) {
    val completed = AtomicBoolean(false)
    // The search callback takes two lists, so the two-argument single-shot wrapper is built
    // directly instead of through createSafeCallback.
    val safeCallback = SingleShotBiCallback(completed, callback)
    if (!checkSdkReady(SearchCallback(safeCallback))) return
    // The request and token are obtained on the caller's thread.
    val request = FoodSearchRequest(FoodSearchResultCallback(this@JalbevanSDKImpl, safeCallback), term)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun searchForFoodSemantic(term: String, callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit) {
    val completed = AtomicBoolean(false)
    val safeCallback = SingleShotBiCallback(completed, callback)
    if (!checkSdkReady(SearchCallback(callback))) return
    // The semantic search differs from searchForFood only in its request and result callback
    // classes.
    val request = SemanticFoodSearchRequest(SemanticFoodSearchResultCallback(this@JalbevanSDKImpl, safeCallback), term)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun getJalbevanStatus(): JalbevanStatus {
    // This returns the live object in statusRef, so later in-place changes, as in configure and
    // buildBundledModelsStatus, show through it.
    return statusRef.get()
  }

  /**
   * Accepts only 2 character ISO 639-1 language codes known to [Locale].
   */
  override fun updateLanguage(languageCode: String): Boolean {
    // For example, "eng" or "en-US" are rejected here by length alone.
    if (languageCode.length != 2) {
      val msg = "Could not set language code, only 2 character codes (ISO 639-1) are accepted. Please use locale.language()"
      Log.e("PAS-${this::class.java.simpleName}", msg)
      return false
    }
    try {
      // getISO3Language throws for a two-letter code with no three-letter mapping, and that is
      // turned into a false return.
      Locale(languageCode).getISO3Language()
    } catch (e: Exception) {
      Log.e("PAS-${this::class.java.simpleName}", "No known locale code: $languageCode")
      return false
    }
    // The language is stored globally in SdkSettings and used by later requests.
    SdkSettings.language = languageCode
    return true
  }

  override fun reportFoodItem(
      refCode: String,
      productCode: String,
      notes: List<String>?,
      callback: (JalbevanResult) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    val resultCallback = ReportFoodResultCallback(this@JalbevanSDKImpl, safeCallback)
    // One non-empty code is enough. Only when both are empty is an Error delivered, synchronously,
    // without asking for a token.
    if (refCode.isEmpty() && productCode.isEmpty()) {
      resultCallback.invoke(JalbevanResult.Error("Either productCode or refCode must be supplied"))
    } else {
      val tokenService = TokenService.instance
        ?: throw IllegalAccessException("Token Service instance wasn't created")
      tokenService.withToken(
        ReportFoodOnToken(resultCallback, refCode, productCode, notes),
        ReportFoodOnTokenError(resultCallback)
      )
    }
  }

  override fun submitUserCreatedFoodItem(foodItem: JalbevanFoodItem, callback: (JalbevanResult) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    val resultCallback = SubmitFoodResultCallback(this@JalbevanSDKImpl, safeCallback)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    // The food item goes to the success handler, while the error handler only needs the result
    // callback.
    tokenService.withToken(SubmitFoodOnToken(resultCallback, foodItem), SubmitFoodOnTokenError(resultCallback))
  }

  override fun predictNextIngredients(
      currentIngredients: List<String>,
      callback: (List<JalbevanFoodDataInfo>) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ListCallback(callback))) return
    // The list of current ingredients is passed unchanged into the request; an empty list is not
    // checked here.
    val request = PredictIngredientsRequest(
      PredictIngredientsResultCallback(this@JalbevanSDKImpl, safeCallback),
      currentIngredients
    )
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun fetchUltraProcessingFoodRating(
      foodItem: JalbevanFoodItem,
      callback: (JalbevanResult) -> Unit
  ) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    val request = UltraProcessingRatingRequest(
      UltraProcessingRatingResultCallback(this@JalbevanSDKImpl, safeCallback),
      foodItem
    )
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    // This rating request goes through the suggestion token handlers, not the food ones.
    tokenService.withToken(SuggestionRequestOnToken(request), SuggestionRequestOnTokenError(request))
  }

  override fun generateMealPlan(request: String, callback: (JalbevanResult) -> Unit) {
    // No ready check or single-shot wrapper is used; the task goes straight to AdvisorService.
    val resultCallback = MealPlanResultCallback(this@JalbevanSDKImpl, callback)
    AdvisorService.execute(MealPlanTask(nutritionAdvisor, request, resultCallback))
  }

  override fun generateMealPlanPreview(request: String, callback: (JalbevanResult) -> Unit) {
    val resultCallback = MealPlanPreviewResultCallback(this@JalbevanSDKImpl, callback)
    // The preview task takes the callback before the request string, which is the reverse of
    // MealPlanTask.
    AdvisorService.execute(MealPlanPreviewTask(nutritionAdvisor, resultCallback, request))
  }

  override fun fetchNutrientJSON(refCode: String, callback: (JalbevanResult) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    // The JSON is requested by ref code through the food token handlers.
    val request = NutrientJsonRequest(NutrientJsonResultCallback(this@JalbevanSDKImpl, safeCallback), refCode)
    val tokenService = TokenService.instance
      ?: throw IllegalAccessException("Token Service instance wasn't created")
    tokenService.withToken(FoodRequestOnToken(request), FoodRequestOnTokenError(request))
  }

  override fun setJalbevanStatusListener(listener: JalbevanStatusListener?) {
    // A plain assignment. Status and download blocks already posted read the field when they run,
    // so they reach this listener.
    statusListener = listener
  }

  /**
   * Maps a bounding box from camera frame coordinates to view coordinates.
   */
  override fun boundingBoxToViewTransform(
      boundingBox: RectF,
      viewWidth: Int,
      viewHeight: Int,
      displayRotation: Int,
      portrait: Boolean
  ): RectF {
    val result: RectF
    // The portrait branch treats the box as fractions of the frame. For example, with a 640x480
    // frame, left 0.5 becomes 320. It then maps frame height by width to the view with no
    // rotation.
    if (portrait) {
      val frameRect = RectF(
        boundingBox.left * cameraProxy.frameSize.width,
        boundingBox.top * cameraProxy.frameSize.height,
        boundingBox.right * cameraProxy.frameSize.width,
        boundingBox.bottom * cameraProxy.frameSize.height
      )
      result = RectF()
      TransformUtils.getTransformationMatrix(
        cameraProxy.frameSize.height, cameraProxy.frameSize.width, viewWidth, viewHeight, 0
      ).mapRect(result, frameRect)
    } else {
      // The landscape branch scales the box with a matrix built from 1x1 to the frame size. It
      // then maps the frame to the view rotated by sensor minus display rotation; for example,
      // sensor 90 and display 0 give 90.
      val frameRect = RectF()
      TransformUtils.getTransformationMatrix(
        1, 1, cameraProxy.frameSize.width, cameraProxy.frameSize.height, 0
      ).mapRect(frameRect, boundingBox)
      val viewRect = RectF()
      TransformUtils.getTransformationMatrix(
        cameraProxy.frameSize.width,
        cameraProxy.frameSize.height,
        viewWidth,
        viewHeight,
        (cameraProxy.sensorRotation ?: 0) - displayRotation
      ).mapRect(viewRect, frameRect)
      result = viewRect
    }
    return result
  }

  /**
   * Moves downloaded model files from the temp folder into the models folder, removes older
   * versions of the same model and builds the resulting status.
   */
  fun buildDownloadedModelsStatus(context: Context, version: Int): JalbevanStatus {
    // A new status object is built, unlike buildBundledModelsStatus, so statusRef is unchanged
    // until the caller passes it to updateStatus.
    val status = JalbevanStatus()
    val missingFiles = ArrayList<String>()
    val tempDir = File(
      "${context.cacheDir.absolutePath}${File.separator}jalbevan${File.separator}Nutrition${File.separator}temp"
    )
    // A missing temp folder gives null, and the scan is skipped.
    val tempFiles = if (tempDir.exists() || tempDir.isDirectory) tempDir.listFiles() else null
    if (tempFiles != null) {
      for (file in tempFiles) {
        // Subfolders in the temp folder are ignored.
        if (!file.isFile) continue
        val nameParts = file.name.split(".")
        // Only names with exactly three dot-separated parts are taken. For example
        // "jalbevan_dataset.20240207.passiosecure" gives the model "jalbevan_dataset" and the version
        // "20240207". Any other model prefix throws IllegalArgumentException, which ends the whole
        // scan.
        if (nameParts.size != 3) continue
        val modelName = nameParts[0]
        val model: JalbevanModel = when (modelName) {
          "jalbevan_metadata" -> MetadataModel
          "jalbevan_dataset" -> DatasetModel
          else -> throw IllegalArgumentException("No known string for JalbevanModel: ${modelLoader.modelRegistry}")
        }
        // The second part is the file's version, for example "20240207".
        val fileVersion = file.name.split(".")[1]
        // The file is moved into the models folder. Any copy still left at the temp path is then
        // deleted.
        FileMover.move(file, ModelPaths.modelsDir(context), null)
        val tempPath = Uri.fromFile(file).path!!
        val tempCopy = File(tempPath)
        if (tempCopy.exists()) {
          tempCopy.delete()
        }
        // The version string is parsed as an integer for the comparison below. A non-numeric value
        // throws outside any try, which ends this method.
        val newVersion = fileVersion.toInt()
        val modelsDir = File(ModelPaths.modelsDir(context))
        val modelFiles = if (modelsDir.exists() || modelsDir.isDirectory) modelsDir.listFiles() else null
        if (modelFiles != null) {
          for (modelFile in modelFiles) {
            // This removes older files of the same model. For example, jalbevan_dataset.20231001 is
            // deleted once 20240207 has arrived. The file just moved in has an equal version, not
            // a lower one, so it is kept.
            val prefix = modelFile.name.split(".")[0]
            if (modelFile.isFile && (prefix == model.name || prefix == null)) {
              // A models folder file is deleted when its parsed version is strictly lower than the
              // one just moved in.
              if (modelFile.name.split(".")[1].toInt() < newVersion) {
                val oldPath = Uri.fromFile(modelFile).path!!
                val oldFile = File(oldPath)
                if (oldFile.exists()) {
                  oldFile.delete()
                }
              }
            }
          }
        }
      }
    }
    // A version of 0 becomes 20240207. That value is used for the missing metadata name and for
    // activeModels.
    val activeVersion = if (version == 0) 20240207 else version
    try {
      // This passes false, while buildBundledModelsStatus passes true for the same loader.
      val metadataHash = MealPlanPreviewTask.loadMetadataHash(context, false)
      if (LogSettings.debugMode != 0) {
        Log.i("PAS-${JalbevanSDKImpl::class.java.simpleName}", "Metadata labels configured")
      }
      // A null hash gives NO_MODELS_FILES_FOUND listing the metadata name, for example
      // "jalbevan_metadata.20240207" when version is 0.
      if (metadataHash == null) {
        missingFiles.add("jalbevan_metadata.$activeVersion")
        val noMetadataStatus = JalbevanStatus.fromError(JalbevanSDKError.NO_MODELS_FILES_FOUND, "No metadata found")
        noMetadataStatus.missingFiles = missingFiles
        return noMetadataStatus
      }
      status.metadataHash = metadataHash
    } catch (e: Exception) {
      // Any exception while loading becomes METADATA_ERROR, with its message or an empty string.
      val errorStatus = JalbevanStatus.fromError(JalbevanSDKError.METADATA_ERROR, e.message ?: "")
      errorStatus.missingFiles = missingFiles
      return errorStatus
    }
    // The repository is replaced only after metadata loaded, so a metadata failure keeps the
    // previous repository.
    foodRepository = FoodRepository(allowInternetConnection)
    try {
      // No model validation results are produced here, so this list is always empty
      val invalidModels = emptyList<String>()
      if (invalidModels.isEmpty()) {
        status.mode = JalbevanMode.IS_READY_FOR_DETECTION
        status.activeModels = activeVersion
      } else {
        status.error = JalbevanSDKError.NO_MODELS_FILES_FOUND
        missingFiles.addAll(invalidModels)
        status.activeModels = null
      }
      val requiredFiles = arrayListOf<JalbevanModel>(DatasetModel).map { "${it.name}.20240207.passiosecure" }
      // A version below 20240207 still gives a ready status, but it lists the required dataset
      // file as missing. For example, version 0 sets activeModels to 20240207 and still takes this
      // branch.
      if (version < 20240207) {
        status.missingFiles = requiredFiles
        return status
      }
      if (missingFiles.isNotEmpty()) {
        status.missingFiles = missingFiles
      }
      return status
    } catch (e: Exception) {
      // A failure here is only printed, and the status built so far is returned.
      e.printStackTrace()
    }
    return status
  }

  /**
   * Builds the status for models that are already available on the device.
   */
  fun buildBundledModelsStatus(context: Context, version: Int): JalbevanStatus {
    // This mutates the status object already held in statusRef instead of building a new one.
    // getJalbevanStatus therefore sees the new mode and hash before updateStatus is called.
    // activeModels takes version as given, and 0 is not mapped to a default here.
    val status = statusRef.get()
    // missingFiles is used only for the metadata failure cases below.
    val missingFiles = ArrayList<String>()
    val requiredFiles = arrayListOf<JalbevanModel>(DatasetModel).map { "${it.name}.20240207.passiosecure" }
    try {
      // true selects a different source for the metadata than the downloaded path, which passes
      // false.
      val metadataHash = MealPlanPreviewTask.loadMetadataHash(context, true)
      if (LogSettings.debugMode != 0) {
        Log.i("PAS-${JalbevanSDKImpl::class.java.simpleName}", "Metadata labels configured")
      }
      if (metadataHash == null) {
        // The missing metadata name uses 20240207 regardless of the version argument.
        missingFiles.add("jalbevan_metadata.20240207")
        val noMetadataStatus = JalbevanStatus.fromError(JalbevanSDKError.NO_MODELS_FILES_FOUND, "No metadata found")
        noMetadataStatus.missingFiles = missingFiles
        return noMetadataStatus
      }
      status.metadataHash = metadataHash
    } catch (e: Exception) {
      val errorStatus = JalbevanStatus.fromError(JalbevanSDKError.METADATA_ERROR, e.message ?: "")
      errorStatus.missingFiles = missingFiles
      return errorStatus
    }
    // As in the downloaded path, the repository is created only after metadata loads successfully.
    foodRepository = FoodRepository(allowInternetConnection)
    // No model validation results are produced here, so this list is always empty
    val invalidModels = emptyList<String>()
    if (invalidModels.isEmpty()) {
      status.mode = JalbevanMode.IS_READY_FOR_DETECTION
      status.activeModels = version
    } else {
      status.mode = JalbevanMode.FAILED_TO_CONFIGURE
      status.error = JalbevanSDKError.MODELS_NOT_VALID
      status.activeModels = null
    }
    // A version below 20240207, including 0, lists the required dataset file as missing while the
    // mode is already IS_READY_FOR_DETECTION.
    if (version < 20240207) {
      status.missingFiles = requiredFiles
    } else if (invalidModels.isNotEmpty()) {
      status.missingFiles = invalidModels
    }
    return status
  }

  fun finalize() {
    val dispatcher = EventDispatcher.getInstance()
    val eventListener = eventHandler.jalbevanEventListener
    // Uses the same lock as configureInternal and shutDownJalbevanSDK to remove the event
    // listener.
    synchronized(dispatcher.listeners) {
      dispatcher.listeners.remove(eventListener)
    }
    // shutdown lets queued tasks finish but rejects new submissions with
    // RejectedExecutionException.
    backgroundExecutor.shutdown()
  }

  override fun initConversation(callback: (JalbevanResult) -> Unit) {
    val safeCallback = createSafeCallback(callback)
    if (!checkSdkReady(ResultCallback(safeCallback))) return
    val resultCallback = InitConversationResultCallback(this@JalbevanSDKImpl, safeCallback)
    // Starts a conversation in the shared nutritionAdvisor. sendMessage, sendImage and
    // fetchIngredients refuse to run until it has one.
    AdvisorService.execute(InitConversationTask(resultCallback, nutritionAdvisor))
  }

  override fun sendMessage(message: String, callback: (JalbevanResult) -> Unit) {
    val resultCallback = SendMessageResultCallback(this@JalbevanSDKImpl, callback)
    // Without a conversation, the error is delivered synchronously through deliver, and no task is
    // queued. No ready check is made.
    if (nutritionAdvisor.conversation == null) {
      resultCallback.deliver(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
    } else {
      AdvisorService.execute(SendMessageTask(nutritionAdvisor, resultCallback, message))
    }
  }

  override fun sendImage(bitmap: Bitmap, resolution: JalbevanImageResolution, callback: (JalbevanResult) -> Unit) {
    val resultCallback = SendImageResultCallback(this@JalbevanSDKImpl, callback)
    if (nutritionAdvisor.conversation == null) {
      // The same conversation check as sendMessage applies before the image task is queued.
      resultCallback.deliver(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
    } else {
      AdvisorService.execute(SendImageTask(resultCallback, nutritionAdvisor, bitmap, resolution))
    }
  }

  override fun fetchIngredients(response: JalbevanAdvisorResponse, callback: (JalbevanResult) -> Unit) {
    val resultCallback = FetchIngredientsResultCallback(this@JalbevanSDKImpl, callback)
    // The advisor response is passed to the task unchanged once a conversation exists.
    if (nutritionAdvisor.conversation == null) {
      resultCallback.deliver(JalbevanResult.Error("Conversation not initialized. Must call the initConversation() first"))
    } else {
      AdvisorService.execute(FetchIngredientsTask(nutritionAdvisor, resultCallback, response))
    }
  }

  override fun setAdvisorProfile(profileJson: String, callback: (JalbevanResult) -> Unit) {
    val resultCallback = AdvisorProfileResultCallback(this@JalbevanSDKImpl, callback)
    // No ready or conversation check is made; the profile JSON goes to AdvisorService as given.
    AdvisorService.execute(SetAdvisorProfileTask(nutritionAdvisor, resultCallback, profileJson))
  }

  /**
   * Accepts null, a 2 letter language code or a language-COUNTRY code.
   */
  override fun updateProductLocalization(localization: String?): Boolean {
    if (localization != null) {
      // For example, "en", "en-US" and "fil-PH" pass, while "EN" and "en_US" are rejected.
      val languageRegex = Regex("^[a-z]{2}$")
      val localeRegex = Regex("^[a-z]{2,3}-[A-Z]{2}$")
      if (!languageRegex.matches(localization) && !localeRegex.matches(localization)) {
        return false
      }
    }
    // null is accepted and clears the product localization.
    SdkSettings.productLocalization = localization
    return true
  }

  override fun updateSearchConfiguration(configuration: String?) {
    // Stored as given, null included, with no format check.
    SdkSettings.searchConfiguration = configuration
  }

  private fun notifyProductCodeActivation() {
    eventTracker?.trackEvent(installInfo, AnalyticsEvent.PRODUCT_CODE)
  }

  private fun startCameraProxy(
      from: Int,
      to: Int,
      enableTapToFocus: Boolean,
      callback: (JalbevanStatus) -> Unit
  ) {
    // Tap to focus is enabled right after startCamera returns, before CameraReadyCallback reports
    // whether the camera started.
    cameraProxy.startCamera(from, to, CameraReadyCallback(this@JalbevanSDKImpl, callback))
    if (enableTapToFocus) {
      cameraProxy.enableTapToFocus()
    }
  }

  private fun startCameraWithConfigurator(
    configurator: JalbevanCameraConfigurator
  ) {
    // Camera status goes through CameraStatusCallback, and the configurator's tapToFocus decides
    // whether tap to focus is enabled.
    cameraProxy.startCamera(configurator, CameraStatusCallback(this@JalbevanSDKImpl))
    if (configurator.tapToFocus()) {
      cameraProxy.enableTapToFocus()
    }
  }

}

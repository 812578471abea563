package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.JalbevanSDKImpl
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraConfigurator
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanUPFRating

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable

import androidx.annotation.Keep
import androidx.camera.core.CameraSelector

/**
 * JalbevanSDK interface
 */
@Keep
@Suppress("DeprecatedCallableAddReplaceWith")
interface JalbevanSDK {

    enum class FramesPerSecond{
        ONE, TWO, MAX
    }

    companion object {
        /**
         * Null before the first getInstance() call and again after shutDownJalbevanSDK(). Being
         * internal, it can be replaced or reset only from within this module.
         */
        internal var internalInstance: JalbevanSDKImpl? = null

        /**
         * Access for singleton instance
         */
        @JvmStatic
        fun getInstance(): JalbevanSDK {
            // Created lazily on the first call and then reused, so every caller shares one
            // JalbevanSDKImpl until shutDownJalbevanSDK() clears the field.
            if (internalInstance == null) {
                internalInstance = JalbevanSDKImpl()
            }
            // The branch above assigns internalInstance whenever it was null, so the !! does not
            // throw on this path.
            return internalInstance!!
        }

        /**
         * A const val is inlined into calling code at compile time, so a changed value reaches
         * callers only when they are recompiled.
         */
        const val BKG_JALBEVAN_ID = "BKG0001"

        /**
         * Being a function rather than a constant, the value is not inlined into callers. It
         * always returns 0.3f.
         */
        fun minimumConfidence() = 0.3f
        /**
         * Returns only this literal, so the reported version changes only when it is edited here.
         */
        fun getVersion(): String = "3.2.6"
    }

    /**
     * The outcome arrives as a JalbevanStatus through onComplete rather than as a return value.
     */
    fun configure(jalbevanConfiguration: JalbevanConfiguration, onComplete: (JalbevanStatus) -> Unit)
    fun isSDKReady(): Boolean
    fun startCamera(
        jalbevanCameraViewProvider: JalbevanCameraViewProvider,
        displayRotation : Int = 0,
        cameraFacing: Int = CameraSelector.LENS_FACING_BACK,
        tapToFocus: Boolean = false,
        onCameraReady: (JalbevanCameraData) -> Unit = {}
    )

    /**
     * This overload takes a configurator in place of the separate settings above, and none of its
     * parameters have defaults.
     */
    fun startCamera(viewProvider: JalbevanCameraViewProvider, configurator: JalbevanCameraConfigurator)
    fun stopCamera()
    fun enableFlashlight(enabled: Boolean)
    fun setCameraZoomLevel(zoomLevel: Float)
    fun getMinMaxCameraZoomLevel(): Pair<Float, Float>
    fun takePicture(onResult: (Bitmap) -> Unit)

    fun runFrameEvery(timeForAnalysis: Long)
    /**
     * This default body acts on the companion's shared field, not on this object. After it runs,
     * the next getInstance() builds a new JalbevanSDKImpl, and references obtained earlier still
     * point at the old one.
     */
    fun shutDownJalbevanSDK(){ internalInstance = null }

    /**
     *  It will start analysis
     *  @see FoodRecognitionListener
     */
    @Deprecated("Local model detection is no longer supported", ReplaceWith("recognizeImageRemote"), DeprecationLevel.WARNING)
    fun startFoodDetection(foodRecognitionListener: FoodRecognitionListener, detectionConfig: FoodDetectionConfiguration = FoodDetectionConfiguration()):Boolean

    /**
     * Will stop analysis
     */
    @Deprecated("Local model detection is no longer supported", ReplaceWith("recognizeImageRemote"), DeprecationLevel.WARNING)
    fun stopFoodDetection() : Boolean

    /**
     * Will return icons for jalbevanID
     * it's synchronous method
     */
    fun lookupIconsFor(context: Context, jalbevanID: String, iconSize: IconSize = IconSize.PX90, type: JalbevanIDEntityType = JalbevanIDEntityType.item): Pair<Drawable, Drawable>

    /**
     * Will return icons for jalbevanID
     * it's asynchronous method
     */
    fun fetchIconFor(context: Context, jalbevanID: String, iconSize: IconSize = IconSize.PX90, callback: (Drawable) -> Unit)

    /**
     * Will set listener for SDK status
     */
    fun setJalbevanStatusListener(statusListener: JalbevanStatusListener?)

    /**
     *  Will transform bounding box to view
     */
    @Deprecated("Local model detection is no longer supported", ReplaceWith("recognizeImageRemote"), DeprecationLevel.WARNING)
    fun boundingBoxToViewTransform(
        boundingBox: RectF,
        viewWidth: Int,
        viewHeight: Int,
        displayAngle: Int = 0,
        barcode: Boolean = false
    ): RectF

    /**
     * It will provide icon url
     */
    fun iconURLFor(jalbevanID: String,  size: IconSize = IconSize.PX90):String

    /**
     *  It will fetch tags for refCode
     */
    fun fetchTagsFor(refCode: String, onTagsFetched: (List<String>) -> Unit)
    fun fetchInflammatoryEffectData(refCode: String, onResult: (List<InflammatoryEffectData>) -> Unit)

    /**
     * It searches for food
     */
    fun searchForFood(term: String, callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit)
    /**
     * Takes the same callback shape as searchForFood: a list of JalbevanFoodDataInfo followed by a
     * list of strings.
     */
    fun searchForFoodSemantic(term: String, callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit)

    /**
     * Will return food Item when you have only dataInfo
     */
    fun fetchFoodItemForDataInfo(
        dataInfo: JalbevanFoodDataInfo,
        servingQuantity: Double? = null,
        servingUnit: String? = null,
        callback: (JalbevanFoodItem) -> Unit
    )

    /**
     * Will return food Item when you have only productCode
     */
    fun fetchFoodItemForProductCode(productCode: String, onResult: (JalbevanFoodItem) -> Unit)

    /**
     * Will return food Item when you have only JalbevanID
     */
    fun fetchFoodItemForJalbevanID(jalbevanID: String, onResult: (JalbevanFoodItem) -> Unit)

    /**
     * Will returns list of suggestions
     */
    fun fetchSuggestions(mealTime: JalbevanMealTime, callback: (List<JalbevanFoodDataInfo>) -> Unit)

    /**
     * Will return list of meal plans
     */
    fun fetchMealPlans(callback: (List<JalbevanMealPlan>) -> Unit)

    /**
     * It will fetch Meal Plan for given day
     */
    fun fetchMealPlanForDay(mealPlanLabel: String, day: Int, callback: (List<JalbevanMealPlanItem>) -> Unit)


    /**
     * Will return voice recognition remote
     * It's ask server for description
     */
    fun recognizeSpeechRemote(text: String, callback: (List<JalbevanSpeechRecognitionModel>) -> Unit)

    /**
     * Will return voice recognition remote
     * It's ask server for description and returns grouped results
     */
    fun recognizeSpeechRemoteWithGrouping(text: String, callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit)

    /**
     * Will return image recognition remote
     * It's ask server for image
     */
    fun recognizeImageRemote(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_512,
        message: String? = null,
        callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
    )

    /**
     * Will return image recognition remote with grouping
     * It's ask server for image and returns grouped results
     */
    fun recognizeImageRemoteWithGrouping(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_512,
        message: String? = null,
        callback: (JalbevanResult<JalbevanRecognitionResult>) -> Unit
    )

    /**
     * It will give option to get details for each JalbevanAdvisorFoodInfo
     */
    fun fetchFoodItemForRefCode(refCode: String, callback: (JalbevanFoodItem) -> Unit)

    /**
     * It will give option to get details for each JalbevanAdvisorFoodInfo
     */
    fun fetchFoodItemLegacy(jalbevanID: String, callback: (JalbevanFoodItem) -> Unit)

    /**
     * It recognize calories and serving sizes from image
     */
    fun recognizeNutritionFactsRemote(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_1080,
        callback: (JalbevanFoodItem) -> Unit
    )

    /**
     * It gets hidden ingredients for specific food
     */
    fun fetchHiddenIngredients(
        foodName: String,
        callback: (JalbevanResult<out List<JalbevanAdvisorFoodInfo>>) -> Unit
    )

    /**
     * It gets  visual alternatives for specific food
     */
    fun fetchVisualAlternatives(
        foodName: String,
        callback: (JalbevanResult<out List<JalbevanAdvisorFoodInfo>>) -> Unit
    )

    /**
     * It gets  possible ingredients for specific food
     */
    fun fetchPossibleIngredients(
        foodName: String,
        callback: (JalbevanResult<out List<JalbevanAdvisorFoodInfo>>) -> Unit
    )

    /**
     * Will set listener for account status
     */
    fun setAccountListener(listener: JalbevanAccountListener?)

    /**
     * Will return actual status from SDK
     */
    fun getJalbevanStatus(): JalbevanStatus

    /**
     * It will allow user to update language that you pass after initialize method
     */
    fun updateLanguage(languageCode: String): Boolean

    /**
     * It will allow user to report any food item
     */
    fun reportFoodItem(refCode: String = "", productCode: String = "", notes: List<String>? = null, callback: (JalbevanResult<Boolean>) -> Unit)

    /**
     * It will allow user to submit user created food item
     */
    fun submitUserCreatedFoodItem(foodItem: JalbevanFoodItem, callback: (JalbevanResult<Boolean>) -> Unit)

    /**
     * It will predict next possible ingredients based on current list of ingredients
     */
    fun predictNextIngredients(currentIngredients: List<String>, callback: (List<JalbevanFoodDataInfo>) -> Unit)

    /**
     * It will fetch Ultra Processing Food rating for given food item
     */
    fun fetchUltraProcessingFoodRating(foodItem: JalbevanFoodItem, callback: (JalbevanResult<JalbevanUPFRating>) -> Unit)

    /**
     * It will generate a meal plan based on a text phrase input
     */
    fun generateMealPlan(request: String, callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit)
    /**
     * Has the same request and callback types as generateMealPlan, so both deliver a
     * JalbevanGeneratedMealPlan wrapped in JalbevanResult.
     */
    fun generateMealPlanPreview(request: String, callback: (JalbevanResult<JalbevanGeneratedMealPlan>) -> Unit)
}

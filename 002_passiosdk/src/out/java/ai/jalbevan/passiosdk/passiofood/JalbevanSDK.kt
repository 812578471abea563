/*
 * Declares the public contract of the food-recognition SDK and a process-wide access point to one
 * implementation of it. The companion lazily builds a JalbevanSDK2 in internalInstance and hands
 * it out through getInstance. The default shutDownJalbevanSDK body clears that same field, so the
 * next getInstance starts over with a new object. The other methods cover configuration, camera
 * control, on-device detection, icon lookup and remote search or recognition. Many of them return
 * nothing and pass their answers to a callback parameter instead.
 */
package ai.jalbevan.passiosdk.passiofood

import ai.jalbevan.passiosdk.JalbevanSDK2
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraConfigurator
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraData
import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanStatus
import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanIDEntityType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Surface

import androidx.annotation.Keep
import androidx.camera.core.CameraSelector

@Keep
interface JalbevanSDK {

    /**
     * Three named rate choices; this interface declares them but neither maps them to frame counts
     * nor uses them itself.
     */
    enum class FramesPerSecond {
        ONE, TWO, MAX
    }

    @Keep
    companion object {

        /**
         * Shared instance behind getInstance; shutDownJalbevanSDK sets it back to null.
         */
        internal var internalInstance: JalbevanSDK2? = null

        /**
         * Creates a JalbevanSDK2 on the first call and returns that same object on every later call
         * until shutDownJalbevanSDK clears it.
         */
        @JvmStatic
        fun getInstance(): JalbevanSDK {
            if (internalInstance == null) {
                internalInstance = JalbevanSDK2()
            }

            // The !! holds because the branch above has just assigned the field whenever it was
            // null.
            return internalInstance!!
        }

        /**
         * Returns a fixed 0.3 whatever the configuration; as a companion function it can be called
         * without getInstance.
         */
        fun minimumConfidence(): Float {
            return 0.3f
        }

        /**
         * Being a const val, this ID is copied into calling code as a literal at compile time.
         */
        const val BKG_JALBEVAN_ID = "BKG0001"

        /**
         * Gives the current SDK version
         */
        val version: String
            get() = "3.1.4"
    }

    fun isSDKReady(): Boolean

    /**
     * Two configure overloads: this one reports a single JalbevanStatus, while the next splits the
     * outcome into an error callback with a message and a ready callback that defaults to doing
     * nothing.
     */
    fun configure(jalbevanConfiguration: JalbevanConfiguration, onComplete: (JalbevanStatus) -> Unit)

    fun configure(
        appContext: Context,
        key: String,
        onSDKError: (String) -> Unit,
        onSDKReady: () -> Unit = {}
    )

    /**
     * The defaults pick the back lens, no display rotation and no tap-to-focus; the overload below
     * takes its settings bundled in a configurator instead.
     */
    fun startCamera(
        jalbevanCameraViewProvider: JalbevanCameraViewProvider,
        displayRotation: Int = Surface.ROTATION_0,
        cameraFacing: Int = CameraSelector.LENS_FACING_BACK,
        tapToFocus: Boolean = false,
        onCameraReady: (JalbevanCameraData) -> Unit = {}
    )

    fun startCamera(
        viewProvider: JalbevanCameraViewProvider,
        configurator: JalbevanCameraConfigurator
    )

    fun stopCamera()

    fun enableFlashlight(enabled: Boolean)

    fun setCameraZoomLevel(zoomLevel: Float)

    fun getMinMaxCameraZoomLevel(): Pair<Float, Float>

    fun runFrameEvery(timeForAnalysis: Long)

    /**
     * This default body only drops the shared reference, so the next getInstance call builds a
     * fresh JalbevanSDK2 instead of reusing the old one.
     */
    fun shutDownJalbevanSDK() {
        internalInstance = null
    }

    /**
     * A call that omits detectionConfig gets a new FoodDetectionConfiguration, built on each such
     * call.
     */
    fun startFoodDetection(
        foodRecognitionListener: FoodRecognitionListener,
        detectionConfig: FoodDetectionConfiguration = FoodDetectionConfiguration()
    ): Boolean

    fun stopFoodDetection(): Boolean

    /**
     * Unlike startFoodDetection, the configuration here defaults to null; the candidates arrive
     * through onDetectionCompleted.
     */
    fun detectFoodIn(
        bitmap: Bitmap,
        foodDetectionConfiguration: FoodDetectionConfiguration? = null,
        onDetectionCompleted: (FoodCandidates) -> Unit
    ): Boolean

    /**
     * The declared types make the first icon of the pair non-null and allow the second to be null.
     */
    fun lookupIconsFor(
        context: Context,
        jalbevanID: String,
        iconSize: IconSize = IconSize.PX90,
        type: JalbevanIDEntityType = JalbevanIDEntityType.item
    ): Pair<Drawable, Drawable?>

    fun fetchIconFor(
        context: Context,
        jalbevanID: String,
        iconSize: IconSize = IconSize.PX90,
        callback: (Drawable) -> Unit
    )

    fun setJalbevanStatusListener(statusListener: JalbevanStatusListener?)

    /**
     * displayAngle defaults to 0 and barcode to false, so a plain call treats the box as unrotated
     * and not a barcode.
     */
    fun boundingBoxToViewTransform(
        boundingBox: RectF,
        viewWidth: Int,
        viewHeight: Int,
        displayAngle: Int = 0,
        barcode: Boolean = false
    ): RectF

    fun iconURLFor(
        jalbevanID: String,
        size: IconSize = IconSize.PX90
    ): String

    fun fetchTagsFor(
        jalbevanID: String,
        onTagsFetched: (List<String>) -> Unit,
    )

    fun fetchInflammatoryEffectData(
        jalbevanID: String,
        onResult: (List<InflammatoryEffectData>) -> Unit
    )

    fun searchForFood(
        term: String,
        callback: (List<JalbevanFoodDataInfo>, List<String>) -> Unit,
    )

    /**
     * weighGrams defaults to null, so callers may leave out the weight.
     */
    fun fetchFoodItemForDataInfo(
        dataInfo: JalbevanFoodDataInfo,
        weighGrams: Double? = null,
        callback: (JalbevanFoodItem) -> Unit
    )

    fun fetchFoodItemForProductCode(
        productCode: String,
        onResult: (JalbevanFoodItem) -> Unit
    )

    fun fetchFoodItemForJalbevanID(
        jalbevanID: String,
        onResult: (JalbevanFoodItem) -> Unit
    )

    fun fetchSuggestions(mealTime: JalbevanMealTime, callback: (List<JalbevanFoodDataInfo>) -> Unit)

    fun fetchMealPlans(callback: (List<JalbevanMealPlan>) -> Unit)

    fun fetchMealPlanForDay(mealPlanLabel: String, day: Int, callback: (List<JalbevanMealPlanItem>) -> Unit)

    fun recognizeSpeechRemote(
        text: String,
        callback: (List<JalbevanSpeechRecognitionModel>) -> Unit
    )

    fun recognizeImageRemote(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_512,
        message: String? = null,
        callback: (List<JalbevanAdvisorFoodInfo>) -> Unit
    )

    fun fetchFoodItemForRefCode(
        refCode: String,
        callback: (JalbevanFoodItem) -> Unit
    )

    fun startNutritionFactsDetection(listener: NutritionFactsRecognitionListener): Boolean

    fun stopNutritionFactsDetection()

    fun fetchFoodItemLegacy(
        jalbevanID: String,
        callback: (JalbevanFoodItem) -> Unit
    )

    fun recognizeNutritionFactsRemote(
        bitmap: Bitmap,
        resolution: JalbevanImageResolution = JalbevanImageResolution.RES_512,
        callback: (JalbevanFoodItem?) -> Unit
    )

    /**
     * This lookup and the two after it wrap their lists in JalbevanResult, while the other fetch
     * methods hand bare values to their callbacks.
     */
    fun fetchHiddenIngredients(
        foodName: String,
        callback: (JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit,
    )

    fun fetchVisualAlternatives(
        foodName: String,
        callback: (JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit,
    )

    fun fetchPossibleIngredients(
        foodName: String,
        callback: (JalbevanResult<List<JalbevanAdvisorFoodInfo>>) -> Unit,
    )

    /**
     * Null is accepted here, as it is for setJalbevanStatusListener.
     */
    fun setAccountListener(listener: JalbevanAccountListener?)

    fun getJalbevanStatus(): JalbevanStatus

    /**
     * Gives its answer as a Boolean return value instead of through a callback.
     */
    fun updateLanguage(languageCode: String): Boolean

}

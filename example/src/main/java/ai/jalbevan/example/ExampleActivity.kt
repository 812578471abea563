/*
 * Configures the SDK from intent extras and, once configuration reports readiness, runs one named
 * job, printing every callback result and setting a done flag. The activity is its own lifecycle
 * owner and camera view provider: it mirrors its callbacks into a LifecycleRegistry so camera jobs
 * can bind to it, and it supplies a PreviewView built in onCreate. Control runs from configure to
 * run, then to one SDK call, then to finish. Calls are chained inside callbacks rather than
 * awaited, and the advisor job recurses through advise until its parts are used up.
 */
package ai.jalbevan.example

import ai.jalbevan.passiosdk.core.camera.JalbevanCameraViewProvider
import ai.jalbevan.passiosdk.core.config.JalbevanConfiguration
import ai.jalbevan.passiosdk.core.config.JalbevanMode
import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.passiofood.FoodCandidates
import ai.jalbevan.passiosdk.passiofood.FoodDetectionConfiguration
import ai.jalbevan.passiosdk.passiofood.FoodRecognitionListener
import ai.jalbevan.passiosdk.passiofood.JalbevanAccountListener
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.NutritionAdvisor
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.camera.view.PreviewView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * What an app writes: gets the SDK, configures it and runs the one job named in the intent extras
 * ("job", "arg"; "key" for the licence path, else "proxy" for proxy mode), printing what comes back.
 */
class ExampleActivity : Activity(), LifecycleOwner, JalbevanCameraViewProvider {

    /**
     * Nothing but the lifecycle callbacks below moves this registry's state, so it tracks the
     * activity only as far as those overrides forward it.
     */
    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = registry

    /** Set once the job has printed its answer. */
    @Volatile var done = false
        /**
         * Only finish sets it, and it is never reset.
         */
        private set

    /**
     * requestPreviewView throws if the camera asks for the view before onCreate assigns it.
     */
    private lateinit var previewView: PreviewView

    override fun requestPreviewView(): PreviewView = previewView

    override fun requestCameraLifecycleOwner(): LifecycleOwner = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The registry starts at INITIALIZED, and this step plus STARTED and RESUMED below let a
        // camera bound to this owner follow the activity's state.
        registry.currentState = Lifecycle.State.CREATED
        previewView = PreviewView(this)
        setContentView(previewView)
        // A missing job means "status", which only configures.
        val job = intent.getStringExtra("job") ?: "status"
        val arg = intent.getStringExtra("arg") ?: ""
        val sdk = JalbevanSDK.getInstance()
        val configuration = JalbevanConfiguration(applicationContext, intent.getStringExtra("key") ?: "").apply {
            // proxyUrl stays null when the "proxy" extra is absent.
            proxyUrl = intent.getStringExtra("proxy")
        }
        sdk.setAccountListener(object : JalbevanAccountListener {
            override fun onTokenBudgetUpdate(tokenBudget: ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget) {
                println("token budget: $tokenBudget")
            }
        })
        sdk.configure(configuration) { status ->
            println("status: $status, error: ${status.error}")
            // The "status" job, or any mode other than IS_READY_FOR_DETECTION, ends with
            // "configured", so run is reached only after a ready status.
            if (job == "status" || status.mode != JalbevanMode.IS_READY_FOR_DETECTION) finish("configured")
            else run(sdk, job, arg)
        }
    }

    override fun onStart() {
        super.onStart()
        registry.currentState = Lifecycle.State.STARTED
    }

    override fun onResume() {
        super.onResume()
        registry.currentState = Lifecycle.State.RESUMED
    }

    override fun onStop() {
        registry.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    override fun onDestroy() {
        registry.currentState = Lifecycle.State.DESTROYED
        super.onDestroy()
    }

    private fun run(sdk: JalbevanSDK, job: String, arg: String) {
        // "datainfo" takes the first search result and throws if the search finds none.
        // "mealplanday" expects "plan/day", so "abc/3" gives "abc" and 3, and toInt throws on a
        // non-number. "suggestions" uppercases arg before valueOf, which throws for a name not in
        // JalbevanMealTime. "predict" splits on commas and trims each name.
        when (job) {
            "search" -> sdk.searchForFood(arg) { results, alternatives -> finish("$results\nalternatives: $alternatives") }
            "semantic" -> sdk.searchForFoodSemantic(arg) { results, alternatives -> finish("$results\nalternatives: $alternatives") }
            "refcode" -> sdk.fetchFoodItemForRefCode(arg) { finish(it) }
            "id" -> sdk.fetchFoodItemForJalbevanID(arg) { finish(it) }
            "productcode" -> sdk.fetchFoodItemForProductCode(arg) { finish(it) }
            "legacy" -> sdk.fetchFoodItemLegacy(arg) { finish(it) }
            "datainfo" -> sdk.searchForFood(arg) { results, _ ->
                sdk.fetchFoodItemForDataInfo(results.first(), 2.0, "serving") { finish(it) }
            }
            "tags" -> sdk.fetchTagsFor(arg) { finish(it) }
            "inflammatory" -> sdk.fetchInflammatoryEffectData(arg) { finish(it) }
            "suggestions" -> sdk.fetchSuggestions(JalbevanMealTime.valueOf(arg.uppercase())) { finish(it) }
            "mealplans" -> sdk.fetchMealPlans { finish(it) }
            "mealplanday" -> sdk.fetchMealPlanForDay(arg.substringBefore('/'), arg.substringAfter('/').toInt()) { finish(it) }
            "generate" -> sdk.generateMealPlan(arg) { finish(it) }
            "preview" -> sdk.generateMealPlanPreview(arg) { finish(it) }
            "speech" -> sdk.recognizeSpeechRemote(arg) { finish(it) }
            "speechgrouped" -> sdk.recognizeSpeechRemoteWithGrouping(arg) { finish(it) }
            "hidden" -> sdk.fetchHiddenIngredients(arg) { finish(it) }
            "visual" -> sdk.fetchVisualAlternatives(arg) { finish(it) }
            "possible" -> sdk.fetchPossibleIngredients(arg) { finish(it) }
            "predict" -> sdk.predictNextIngredients(arg.split(",").map { it.trim() }) { finish(it) }
            "upf" -> sdk.fetchFoodItemForRefCode(arg) { item -> sdk.fetchUltraProcessingFoodRating(item) { finish(it) } }
            "image" -> sdk.recognizeImageRemote(picture(arg)) { finish(it) }
            "imagegrouped" -> sdk.recognizeImageRemoteWithGrouping(picture(arg)) { finish(it) }
            "nutritionfacts" -> sdk.recognizeNutritionFactsRemote(picture(arg)) { finish(it) }
            "iconurl" -> finish(sdk.iconURLFor(arg, IconSize.PX90))
            "icon" -> sdk.fetchIconFor(this, arg, IconSize.PX90) { icon ->
                println("icon: ${icon.intrinsicWidth}x${icon.intrinsicHeight}")
                // The same icon is fetched a second time only after the first answer, and the
                // sizes of both are printed.
                sdk.fetchIconFor(this, arg, IconSize.PX90) { finish("again: ${it.intrinsicWidth}x${it.intrinsicHeight}") }
            }
            "report" -> sdk.reportFoodItem(refCode = arg, notes = listOf("wrong name")) { finish(it) }
            "advisor" -> NutritionAdvisor.instance.sendMessage(arg.substringBefore(" | ")) { early ->
                println("before a conversation: $early")
                // The first message is sent before any conversation exists and its reply is only
                // printed. After the conversation starts, advise gets every part, so that message
                // is sent again.
                NutritionAdvisor.instance.initConversation { started ->
                    println("conversation: $started")
                    advise(arg.split(" | "), null)
                }
            }
            "camera" -> sdk.startCamera(this) { data ->
                println("camera ready: $data, zoom range: ${sdk.getMinMaxCameraZoomLevel()}")
                // The picture is taken only after startCamera reports ready, and the camera is
                // stopped before the result is printed.
                sdk.takePicture {
                    sdk.stopCamera()
                    finish("picture ${it.width}x${it.height}")
                }
            }
            "detect" -> sdk.startCamera(this) {
                // Proxy mode loads no models: the frames give their barcodes and nutrition labels.
                @Suppress("DEPRECATION")
                sdk.startFoodDetection(object : FoodRecognitionListener {
                    override fun onRecognitionResults(predictions: FoodCandidates?, cameraImage: Bitmap?) {
                        // Frames without barcode candidates are skipped, and once done is set
                        // later frames are ignored, so detection and the camera are stopped only
                        // once.
                        if (done || predictions?.barcodeCandidates.isNullOrEmpty()) return
                        @Suppress("DEPRECATION")
                        sdk.stopFoodDetection()
                        sdk.stopCamera()
                        finish("detected: $predictions")
                    }
                }, FoodDetectionConfiguration(detectVisual = false, detectBarcodes = true))
            }
            else -> finish("unknown job: $job")
        }
    }

    /**
     * The advisor job's parts ("message | {profile json} | picture.png | ..."), each in turn in one conversation;
     * then the ingredients of the last message's answer.
     */
    private fun advise(parts: List<String>, lastAnswer: JalbevanAdvisorResponse?) {
        val advisor = NutritionAdvisor.instance
        // With no parts left, the job ends with "no answer" if no message succeeded. Otherwise it
        // fetches the ingredients of the last successful answer. For "hi | {...} | a.png" the
        // order is message, profile, picture, then the ingredients of the reply to "hi".
        val part = parts.firstOrNull()?.trim()
            ?: return if (lastAnswer == null) finish("no answer") else advisor.fetchIngredients(lastAnswer) { finish("ingredients: $it") }
        when {
            // A profile part does not change lastAnswer, so the earlier message's answer is
            // carried forward.
            part.startsWith("{") -> advisor.setAdvisorProfile(part) { println("profile: $it"); advise(parts.drop(1), lastAnswer) }
            // Parts are told apart only by their first or last characters, so any other text is
            // sent as a message.
            part.endsWith(".png") || part.endsWith(".jpg") -> advisor.sendImage(picture(part)) {
                println("picture: $it")
                advise(parts.drop(1), lastAnswer)
            }
            else -> advisor.sendMessage(part) {
                println("message: $it")
                // Only a Success replaces lastAnswer, and a failed reply keeps the earlier one.
                advise(parts.drop(1), (it as? JalbevanResult.Success)?.value ?: lastAnswer)
            }
        }
    }

    private fun picture(path: String): Bitmap = BitmapFactory.decodeFile(path)

    /**
     * This overloads Activity.finish with an argument and never closes the activity. It only
     * prints the result and sets done.
     */
    private fun finish(result: Any?) {
        println("$result")
        done = true
    }
}

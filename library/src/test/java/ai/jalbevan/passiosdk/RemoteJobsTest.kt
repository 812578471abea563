/*
 * Runs the SDK's network calls end to end against StubServer, which the companion starts once
 * before the class and stops after it, while configure() runs before every test. Each SDK method
 * answers through a callback, and await turns that answer into a returned value, so a test can
 * assert on results in order and feed one call's output into the next, as refCodeOf does with the
 * ref codes it finds by search. All tests share the server and the SDK singleton. Tests that count
 * requests therefore call StubServer.clearReceived() first, and tests that shut the SDK down call
 * configure() again themselves.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.icons.IconSize
import ai.jalbevan.passiosdk.passiofood.JalbevanMealTime
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.NutritionAdvisor
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorResponse
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import ai.jalbevan.stub.server.StubServer
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode

/** The remote jobs through JalbevanSDK.getInstance(), configured in proxy mode with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class RemoteJobsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = ProxySdk.startServer()

        @AfterClass @JvmStatic
        fun stopServer() = ProxySdk.stopServer()
    }

    /**
     * A getter rather than a stored field, so each use calls getInstance() again instead of
     * keeping what it returned when the test object was built.
     */
    private val sdk get() = JalbevanSDK.getInstance()

    /**
     * start receives the callback to hand to an SDK method, and the tests use the T returned by
     * ProxySdk.await as the value the SDK passed to that callback.
     */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T = ProxySdk.await(start)

    @Before
    fun configure() = ProxySdk.configure()

    /**
     * searchForFood calls back with two lists, so they are packed into a Pair to fit await's
     * single value; the first result's ref code is returned, and an empty result list makes
     * first() throw, failing the calling test.
     */
    private fun refCodeOf(term: String) =
        await<Pair<List<ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo>, List<String>>> { done ->
            sdk.searchForFood(term) { r, s -> done(r to s) }
        }.first.first().refCode

    @Test
    fun everyFetchFormReturnsTheFullItem() {
        val byRef = await<JalbevanFoodItem?> { sdk.fetchFoodItemForRefCode(refCodeOf("banana"), it) }!!
        assertEquals("Banana", byRef.details)
        assertTrue(byRef.ingredients.isNotEmpty())
        // Looking the item up again by its iconId through fetchFoodItemForJalbevanID must give the
        // same id as the ref-code lookup.
        assertEquals(byRef.id, await<JalbevanFoodItem?> { sdk.fetchFoodItemForJalbevanID(byRef.iconId, it) }!!.id)
        // A 13-digit code with a leading zero finds the 12-digit item, with or without the legacy prefix.
        val byCode = await<JalbevanFoodItem?> { sdk.fetchFoodItemForProductCode("0012345678905", it) }!!
        assertEquals(byCode.id, await<JalbevanFoodItem?> { sdk.fetchFoodItemLegacy("barcode012345678905", it) }!!.id)
        // An unknown 12-digit code is expected to call back with null rather than an item.
        assertNull(await<JalbevanFoodItem?> { sdk.fetchFoodItemForProductCode("999999999999", it) })
    }

    @Test
    fun tagsAndInflammatoryDataComeForARefCode() {
        val refCode = refCodeOf("banana")
        assertTrue(await<List<String>?> { sdk.fetchTagsFor(refCode, it) }!!.contains("fruit"))
        assertTrue(await<List<Any>> { sdk.fetchInflammatoryEffectData(refCode, it) }.isNotEmpty())
    }

    @Test
    fun suggestionsDependOnTheMealTime() {
        val breakfast = await<List<Any>> { sdk.fetchSuggestions(JalbevanMealTime.BREAKFAST, it) }
        val dinner = await<List<Any>> { sdk.fetchSuggestions(JalbevanMealTime.DINNER, it) }
        assertTrue(breakfast.isNotEmpty())
        // Only the meal time differs between the two calls, so unequal lists show that it changes
        // the result.
        assertNotEquals(breakfast, dinner)
    }

    @Test
    fun speechLogsTheNamedFoods() {
        val logged = await<List<ai.jalbevan.passiosdk.passiofood.data.model.JalbevanSpeechRecognitionModel>> {
            sdk.recognizeSpeechRemote("two eggs and a banana for breakfast, remove the milk", it)
        }
        // Each spoken food becomes its own model, in spoken order: the eggs and the banana are
        // ADD, and the milk after "remove" is REMOVE.
        assertEquals(listOf("ADD", "ADD", "REMOVE"), logged.map { it.action.toString() })
        assertEquals(JalbevanMealTime.BREAKFAST.toString(), logged.first().mealTime.toString())
    }

    @Test
    fun iconUrlOnceReadyAndADownloadedIconServedFromTheCache() {
        // Once the SDK is shut down, iconURLFor is expected to give an empty string, and
        // configure() makes it build a URL again.
        sdk.shutDownJalbevanSDK()
        assertEquals("", sdk.iconURLFor("FRU0001", IconSize.PX90))
        configure()
        val url = sdk.iconURLFor("FRU0001", IconSize.PX90)
        assertTrue(url, url.startsWith(StubServer.baseUrl()) && url.endsWith("/icons/FRU0001-90.jpg"))
        val context = RuntimeEnvironment.getApplication()
        // Clears earlier requests, so iconRequests() below lists only what these two fetches sent.
        StubServer.clearReceived()
        repeat(2) {
            val icon = await<android.graphics.drawable.Drawable?> { sdk.fetchIconFor(context, "FRU0001", IconSize.PX180, it) }
            // With a delta of 4, the red channel of pixel (90, 90) may lie anywhere from 238 to
            // 246.
            val pixel = (icon as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(90, 90)
            assertEquals(242.0, android.graphics.Color.red(pixel).toDouble(), 4.0) // the banana's colour
        }
        // Two fetches but only one recorded request, named by icon id and size, so the second
        // fetch is served without reaching the server.
        assertEquals(listOf("FRU0001-180"), StubServer.iconRequests())
    }

    @Test
    fun advisorAnswersMessagesAndAPictureOfAStartedConversation() {
        // Reconfigures from a shut-down SDK before using NutritionAdvisor.instance; the first send
        // below comes before initConversation and is expected to give an Error.
        sdk.shutDownJalbevanSDK()
        configure()
        val advisor = NutritionAdvisor.instance
        fun send(message: String) = await<JalbevanResult<JalbevanAdvisorResponse>> { advisor.sendMessage(message, it) }
        assertTrue(send("a banana please") is JalbevanResult.Error)
        assertTrue(await<JalbevanResult<Any>> { advisor.initConversation(it) } is JalbevanResult.Success)
        val banana = (send("a banana please") as JalbevanResult.Success).value
        assertTrue(banana.markupContent.contains("**Banana**"))
        assertTrue(banana.rawContent.startsWith("Foods you mentioned\nBanana (1 "))
        assertTrue(await<JalbevanResult<Any>> { advisor.setAdvisorProfile("""{"diet":"vegan"}""", it) } is JalbevanResult.Success)
        // With the profile set, the reply to a new message lists only that message's foods, with
        // no Banana carried over, and ends by counting the profile's single key as one field.
        val eggs = (send("two boiled eggs") as JalbevanResult.Success).value.rawContent
        assertTrue(eggs.contains("Boiled Egg (2 ") && !eggs.contains("Banana"))
        assertTrue(eggs.endsWith("Your profile (1 fields) was taken into account."))
        // Left half banana yellow, right half broccoli green; wider than 512 px, so RES_512 scales it down.
        val picture = Bitmap.createBitmap(600, 20, Bitmap.Config.ARGB_8888)
        // The first drawColor fills all 600 x 20 pixels yellow; clipRect then limits the second
        // drawColor to x 300..599, turning the right half green.
        Canvas(picture).apply { drawColor(0xFFF2D43A.toInt()); clipRect(300, 0, 600, 20); drawColor(0xFF3C8D2F.toInt()) }
        val seen = await<JalbevanResult<JalbevanAdvisorResponse>> { advisor.sendImage(picture, callback = it) }
        assertEquals(listOf("Banana", "Steamed Broccoli"),
            (seen as JalbevanResult.Success).value.extractedIngredients!!.map { it.recognisedName })
        val ingredients = await<JalbevanResult<JalbevanAdvisorResponse>> { advisor.fetchIngredients(banana, it) }
        assertEquals(listOf("Banana"), (ingredients as JalbevanResult.Success).value.extractedIngredients!!.map { it.recognisedName })
    }

    @Test
    fun mealPlansAndADayOfAPlan() {
        val plans = await<List<ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlan>> { sdk.fetchMealPlans(it) }
        assertTrue(plans.isNotEmpty())
        val day = await<List<ai.jalbevan.passiosdk.passiofood.data.model.JalbevanMealPlanItem>> {
            // Asks for day 1 of the first plan's label, and every returned item must carry
            // dayNumber 1.
            sdk.fetchMealPlanForDay(plans.first().mealPlanLabel, 1, it)
        }
        assertTrue(day.isNotEmpty() && day.all { it.dayNumber == 1 })
    }

    @Test
    fun generatedPlanAndPreviewCarryAShoppingList() {
        // Bound references to both methods share one signature, a diet string and a callback, so
        // the loop applies the same check to each.
        for (generate in listOf(sdk::generateMealPlan, sdk::generateMealPlanPreview)) {
            val plan = await<JalbevanResult<ai.jalbevan.passiosdk.passiofood.data.model.JalbevanGeneratedMealPlan>> {
                generate("vegetarian", it)
            }
            assertTrue((plan as JalbevanResult.Success).value.shoppingList.isNotEmpty())
        }
    }

    @Test
    fun ultraProcessingRatingForAFoodItem() {
        val item = await<JalbevanFoodItem?> { sdk.fetchFoodItemForProductCode("012345678905", it) }!!
        val rating = await<JalbevanResult<Any>> { done -> sdk.fetchUltraProcessingFoodRating(item) { done(it) } }
        assertTrue(rating is JalbevanResult.Success)
    }

    @Test
    fun reportNeedsACodeAndReachesTheServer() {
        // An empty code is expected to fail; the log is cleared only after that call, so the
        // single report counted below comes from the apple call.
        assertTrue(await<JalbevanResult<Boolean>> { sdk.reportFoodItem("", "", null, it) } is JalbevanResult.Error)
        StubServer.clearReceived()
        val sent = await<JalbevanResult<Boolean>> { sdk.reportFoodItem(refCodeOf("apple"), "", listOf("wrong name"), it) }
        assertTrue(sent is JalbevanResult.Success)
        assertEquals(1, StubServer.reports().size)
    }

    @Test
    fun semanticSearchAndDataInfoFetchWithServingQuantity() {
        val found = await<List<ai.jalbevan.passiosdk.passiofood.JalbevanFoodDataInfo>> { done ->
            sdk.searchForFoodSemantic("apple") { r, _ -> done(r) }
        }
        assertEquals("Apple", found.first().foodName)
        // Asks for 2 "medium" servings, and the returned item's amount must hold that quantity and
        // unit.
        val item = await<JalbevanFoodItem?> { sdk.fetchFoodItemForDataInfo(found.first(), 2.0, "medium", it) }!!
        assertEquals(2.0, item.amount.selectedQuantity, 0.0)
        assertEquals("medium", item.amount.selectedUnit)
    }

    @Test
    fun groupedSpeechFetchesEachFood() {
        val result = await<JalbevanResult<ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult>> {
            sdk.recognizeSpeechRemoteWithGrouping("two eggs and a banana for breakfast", it)
        }
        // Two foods are named, so two items are expected, one per food, even though there are two
        // eggs.
        assertEquals(2, (result as JalbevanResult.Success).value.items.size)
    }

    @Test
    fun ingredientToolsAndPredictionReturnFoods() {
        val possible = await<JalbevanResult<List<Any>>> { done -> sdk.fetchPossibleIngredients("oatmeal") { done(it) } }
        assertTrue((possible as JalbevanResult.Success).value.isNotEmpty())
        assertTrue(await<List<Any>> { sdk.predictNextIngredients(listOf("oatmeal", "milk"), it) }.isNotEmpty())
    }

    @Test
    fun submittedItemIsAcceptedAndTheAccountListenerHearsTheBudget() {
        val budgets = mutableListOf<ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget>()
        sdk.setAccountListener(object : ai.jalbevan.passiosdk.passiofood.JalbevanAccountListener {
            override fun onTokenBudgetUpdate(tokenBudget: ai.jalbevan.passiosdk.passiofood.data.model.JalbevanTokenBudget) {
                budgets.add(tokenBudget)
            }
        })
        val item = await<JalbevanFoodItem?> { sdk.fetchFoodItemForProductCode("012345678905", it) }!!
        StubServer.clearReceived()
        assertTrue(await<JalbevanResult<Boolean>> { sdk.submitUserCreatedFoodItem(item, it) } is JalbevanResult.Success)
        assertEquals(1, StubServer.submissions().size)
        // A search made after the listener is set, so its budget update should name searchForFood
        // with tokens used above zero.
        refCodeOf("oatmeal")
        assertTrue(budgets.any { it.apiName == "searchForFood" && it.tokensUsed > 0 })
        // Removed at the end because the SDK singleton outlives this test.
        sdk.setAccountListener(null)
    }
}

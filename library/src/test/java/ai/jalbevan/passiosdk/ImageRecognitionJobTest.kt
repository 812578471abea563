/*
 * Sends pictures drawn in code to remote recognition on the shared SDK, answered by StubServer: a
 * ZXing EAN-13 barcode, printed text on a canvas, or two colour blocks. It covers
 * recognizeImageRemote, its grouped form and recognizeNutritionFactsRemote, plus how label words
 * are counted and how pictures are scaled before sending. @Before runs ProxySdk.configure before
 * every test, so each call finds a ready instance. ProxySdk.await turns each callback into the
 * value the test checks.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.passiofood.JalbevanImageResolution
import ai.jalbevan.passiosdk.passiofood.JalbevanSDK
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanAdvisorFoodInfo
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodItem
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanFoodResultType
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanRecognitionResult
import ai.jalbevan.passiosdk.passiofood.data.model.JalbevanResult
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.Base64
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.EAN13Writer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode

/**
 * Remote image recognition through JalbevanSDK.getInstance() (proxy mode, stand-in server): a barcode in the
 * picture, a printed nutrition label, or a plain food picture; and the rules on the way (label words, scaling).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ImageRecognitionJobTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() = ProxySdk.startServer()

        @AfterClass @JvmStatic
        fun stopServer() = ProxySdk.stopServer()

        /** An EAN-13 barcode as ZXing's writer draws it, black on white. */
        fun barcode(code: String): Bitmap {
            // 400 x 160 is the size requested. The matrix's own width and height are read back
            // below rather than assumed.
            val bits = EAN13Writer().encode(code, BarcodeFormat.EAN_13, 400, 160)
            // Index `it` maps to column it % width and row it / width. With width 400, index 401
            // is column 1, row 1.
            val pixels = IntArray(bits.width * bits.height) { if (bits[it % bits.width, it / bits.width]) Color.BLACK else Color.WHITE }
            return Bitmap.createBitmap(pixels, bits.width, bits.height, Bitmap.Config.ARGB_8888)
        }

        /** Printed lines, large, black on white. */
        fun printed(vararg lines: String): Bitmap {
            // Each line takes 70 px plus 40 px in all: six lines give a height of 460, and the
            // last baseline at 420 leaves room below the text.
            val bitmap = Bitmap.createBitmap(720, 70 * lines.size + 40, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.WHITE)
            val paint = Paint().apply { color = Color.BLACK; textSize = 44f; isAntiAlias = true }
            lines.forEachIndexed { i, line -> canvas.drawText(line, 30f, 70f * (i + 1), paint) }
            return bitmap
        }

        /** A plain picture: banana yellow on the left, apple red on the right (the stand-in matches colours). */
        fun plain(): Bitmap {
            val bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawColor(Color.parseColor("#F2D43A"))
            // The right half, x 200 to 400, is painted over the full yellow fill, leaving the left
            // half yellow.
            canvas.drawRect(200f, 0f, 400f, 300f, Paint().apply { color = Color.parseColor("#C8282D") })
            return bitmap
        }
    }

    /**
     * A getter, so every use fetches the current instance instead of holding one captured earlier.
     */
    private val sdk get() = JalbevanSDK.getInstance()

    /**
     * JUnit 4 creates a new test-class instance per test, so this bitmap is drawn again for each
     * test.
     */
    private val label = printed("Oat Crunch", "Serving size 1 cup (40g)", "Calories 160", "Total Fat 4g", "Carbs 28g",
        "Protein 6g")

    @Before
    fun configure() = ProxySdk.configure()

    private fun recognize(picture: Bitmap) =
        ProxySdk.await<List<JalbevanAdvisorFoodInfo>> { sdk.recognizeImageRemote(picture, callback = it) }

    private fun grouped(picture: Bitmap) =
        ProxySdk.await<JalbevanResult<JalbevanRecognitionResult>> { sdk.recognizeImageRemoteWithGrouping(picture, callback = it) }
            .let { (it as JalbevanResult.Success).value }

    /** The label's values: 160 kcal, 4 g fat, 6 g protein in a 40 g cup. */
    private fun assertLabelValues(item: JalbevanFoodItem) {
        // Values are read for the selected size, which for this label is the 40 g cup.
        val n = item.nutrientsSelectedSize()
        // The tolerance is 0.5 for grams and kcal, and 0.05 for fat and protein below.
        assertEquals(40.0, item.ingredientWeight().gramsValue(), 0.5)
        assertEquals(160.0, n.calories()!!.value, 0.5)
        assertEquals(4.0, n.fat()!!.value, 0.05)
        assertEquals(6.0, n.protein()!!.value, 0.05)
    }

    @Test
    fun aBarcodeGivesItsItem() {
        // single() also fails if more than one result comes back.
        val found = recognize(barcode("4006381333931")).single()
        assertEquals(JalbevanFoodResultType.BARCODE, found.resultType)
        assertEquals("4006381333931", found.productCode)
        // The code is expected both on the result and in the first ingredient's metadata of the
        // packaged item.
        assertEquals("4006381333931", found.packagedFoodItem!!.ingredients[0].metadata.barcode)
    }

    @Test
    fun aNutritionLabelGivesItsValues() {
        val found = recognize(label).single()
        assertEquals(JalbevanFoodResultType.NUTRITION_FACTS, found.resultType)
        assertLabelValues(found.packagedFoodItem!!)
    }

    @Test
    fun nutritionFactsGiveTheLabelsItem() {
        assertLabelValues(ProxySdk.await<JalbevanFoodItem?> { sdk.recognizeNutritionFactsRemote(label, callback = it) }!!)
    }

    @Test
    fun aPlainPictureGivesTheRecognisedFoods() {
        val found = recognize(plain())
        // List equality, so the order of the two names is checked as well.
        assertEquals(listOf("Banana", "Apple"), found.map { it.recognisedName })
        assertEquals(setOf(JalbevanFoodResultType.FOOD_ITEM), found.map { it.resultType }.toSet())
    }

    @Test
    fun theGroupedFormGivesARecognitionResult() {
        assertEquals(listOf(JalbevanFoodResultType.BARCODE), grouped(barcode("4006381333931")).items.map { it.resultType })
        val fromLabel = grouped(label).items.single()
        assertEquals(JalbevanFoodResultType.NUTRITION_FACTS, fromLabel.resultType)
        assertLabelValues(fromLabel.foodItem)
        // In the grouped form, the recognised names are read from foodItem.details.
        assertEquals(listOf("Banana", "Apple"), grouped(plain()).items.map { it.foodItem.details })
    }

    @Test
    fun onlyThreeWholeLabelWordsMakeALabel() {
        // Three whole words (any case) make a label; a word with a colon after it does not count.
        val three = recognize(printed("CALORIES 90", "Fat 1g", "protein 2g"))
        assertEquals(JalbevanFoodResultType.NUTRITION_FACTS, three.single().resultType)
        // Only Calories and Protein count here, so the result is a food result. first() is used
        // because the number of results is not pinned.
        val two = recognize(printed("Calories 90", "Fat: 1g", "Protein 2g", "Ingredients: oats"))
        assertEquals(JalbevanFoodResultType.FOOD_ITEM, two.first().resultType)
    }

    @Test
    fun theResolutionCapsTheLongerSide() {
        val picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888)
        fun sent(resolution: JalbevanImageResolution) =
            Base64.decode(AdvisorResponseUtils.encodeBitmap(AdvisorResponseUtils(), picture, resolution), Base64.DEFAULT)
                .let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { it.width to it.height }
        // 512 / 1600 = 0.32, and 1200 x 0.32 = 384.
        assertEquals(512 to 384, sent(JalbevanImageResolution.RES_512))
        // 1080 / 1600 = 0.675, and 1200 x 0.675 = 810.
        assertEquals(1080 to 810, sent(JalbevanImageResolution.RES_1080))
        assertEquals(1600 to 1200, sent(JalbevanImageResolution.FULL))
        // A portrait picture is capped by its height; one within the cap stays as it is.
        fun scaled(w: Int, h: Int) = AdvisorResponseUtils.scaleBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), 512)
            .let { it.width to it.height }
        // The height is longer: 512 / 1200 x 900 = 384.
        assertEquals(384 to 512, scaled(900, 1200))
        assertEquals(300 to 400, scaled(300, 400))
    }

    /** Before configure the grouped form answers its error: there is no detector and no main executor yet. */
    @Test
    fun theGroupedFormAnswersBeforeConfigure() {
        val result = ProxySdk.await<JalbevanResult<JalbevanRecognitionResult>> {
            // A new JalbevanSDKImpl, not the configured shared instance. await still returns
            // because the error arrives through the callback.
            JalbevanSDKImpl().recognizeImageRemoteWithGrouping(plain(), callback = it)
        }
        assertTrue(result is JalbevanResult.Error)
    }
}

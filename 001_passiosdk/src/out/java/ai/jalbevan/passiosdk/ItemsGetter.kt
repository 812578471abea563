/*
 * Each call parses the "items" list of a speech-recognition result into food items, using the item
 * factory.
 */
package ai.jalbevan.passiosdk

class ItemsGetter(private val source: SpeechRecognitionJsonObject) : () -> List<FoodItemJson2> {
    override fun invoke(): List<FoodItemJson2> {
        return JsonUtils.parseListOrEmpty(source, "items", ItemFactory)
    }
}

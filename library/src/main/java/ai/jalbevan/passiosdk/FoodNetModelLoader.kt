/*
 * Loads one encrypted FoodNet model asset, chosen by modelType, into the detector or
 * fallbackDetector property and reports whether it loaded. Each branch builds the key
 * "jalbevan_FoodNet_<variant>.<version>.passiosecure", creates a model factory with a fixed input
 * size, and passes both to loadAsset. SSD and Yolo fill detector. HNN and ENv2 fill
 * fallbackDetector and also get the label manager's ID list. Info logs appear only when
 * CounterHolder.counter is nonzero, while failure logs are always written.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Log
import android.util.Size

internal class FoodNetModelLoader(
    labelManager: JalbevanMetadataCache,
    fileManager: SdkFileSetProvider
) : AbstractLabelDetector(labelManager, fileManager) {

    /**
     * Matches the ".passiosecure" ending of every key built in isLabelConfigured.
     */
    override fun getConfigSuffix(): String {
        return "passiosecure"
    }

    /**
     * Types are compared against singleton instances and the first match wins. An unmatched type
     * throws instead of returning false.
     */
    override fun isLabelConfigured(context: Context, modelType: FoodModel, version: Int): Boolean {
        if (modelType == SsdHnnModel.INSTANCE) {
            // For version 3 the key is "jalbevan_FoodNet_SSD_HNN.3.passiosecure".
            val key =
                StringUtils.concat("jalbevan_FoodNet_SSD_HNN.", version, ".passiosecure")
            val tag = FoodNetModelLoader::class.java.simpleName
            // Only the info logs depend on this counter. The "init failed" error log below is not
            // gated.
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Initializing $key")
            }
            // SSD input is 360×360, compared with 260×260 for the HNN classifiers and 320×320 for
            // Yolo.
            val inputSize = Size(360, 360)
            val foodNetModel = ModelFactory(inputSize, context, key)
            // A failed load leaves detector null, and that null becomes the false return value.
            detector = loadAsset(key, foodNetModel)
            if (detector != null) {
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "$key init success")
                }
            } else {
                Log.e("PAS-$tag", "$key init failed")
            }
            return detector != null
        } else if (modelType == FoodNetHnnModel.INSTANCE) {
            val key =
                StringUtils.concat("jalbevan_FoodNet_HNN.", version, ".passiosecure")
            val tag = FoodNetModelLoader::class.java.simpleName
            if (CounterHolder.counter != 0) {
                Log.i("PAS-$tag", "Initializing $key")
            }
            // The classifier factories receive the label ID lookup, which the SSD and Yolo
            // factories do not.
            val jalbevanLookupIDs = labelManager.getJalbevanIDs()
            val inputSize = Size(260, 260)
            val foodNetModel = LabeledModelFactory(inputSize, jalbevanLookupIDs, context, key)
            // The cast to ImageClassifier? means a non-null asset of another type throws
            // ClassCastException rather than returning false.
            fallbackDetector = loadAsset(key, foodNetModel) as ImageClassifier?
            if (fallbackDetector != null) {
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "$key init success")
                }
            } else {
                Log.e("PAS-$tag", "$key init failed")
            }
            return fallbackDetector != null
        } else {
            // NutritionHnnFileType is compared directly, not through INSTANCE. It reports success
            // without loading an asset or touching either property.
            if (modelType == NutritionHnnFileType) {
                return true
            }
            if (modelType == HnnEnV2Model.INSTANCE) {
                val key =
                    StringUtils.concat(
                        "jalbevan_FoodNet_HNN_ENv2.",
                        version,
                        ".passiosecure"
                    )
                val tag = FoodNetModelLoader::class.java.simpleName
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "Initializing $key")
                }
                val jalbevanLookupIDs = labelManager.getJalbevanIDs()
                val inputSize = Size(260, 260)
                val foodNetModel = DetectorInitializer(inputSize, jalbevanLookupIDs, context, key)
                // This shares fallbackDetector with the HNN branch, so whichever of the two loads
                // last replaces the other.
                fallbackDetector = loadAsset(key, foodNetModel) as ImageClassifier?
                if (fallbackDetector != null) {
                    if (CounterHolder.counter != 0) {
                        Log.i("PAS-$tag", "$key init success")
                    }
                } else {
                    Log.e("PAS-$tag", "$key init failed")
                }
                return fallbackDetector != null
            } else if (modelType == YoloModel.INSTANCE) {
                val key =
                    StringUtils.concat(
                        "jalbevan_FoodNet_Yolo.",
                        version,
                        ".passiosecure"
                    )
                val tag = FoodNetModelLoader::class.java.simpleName
                if (CounterHolder.counter != 0) {
                    Log.i("PAS-$tag", "Initializing $key")
                }
                val inputSize = Size(320, 320)
                val foodNetModel = SizedContextLambda(inputSize, context, key)
                // Yolo also writes detector, replacing any SSD detector loaded earlier.
                detector = loadAsset(key, foodNetModel)
                if (detector != null) {
                    if (CounterHolder.counter != 0) {
                        Log.i("PAS-$tag", "$key init success")
                    }
                } else {
                    Log.e("PAS-$tag", "$key init failed")
                }
                return detector != null
            } else {
                // The message uses modelType.getName(), e.g. "No known file type: " followed by
                // that name.
                throw IllegalArgumentException("No known file type: " + modelType.getName())
            }
        }
    }
}

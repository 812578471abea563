/*
 * Configures one on-device model file type per call for the jalbevan2 format. For each type it
 * finds the cached file, builds the matching processor or matcher and installs it through a
 * base-class setter. The SSD and YOLO detectors both install through setObjectDetectionProcessor,
 * so whichever is configured later replaces the earlier one. The FoodNet classifier takes whatever
 * IDs the metadata store holds at that moment as its labels.
 */
package ai.jalbevan.passiosdk

import ai.jalbevan.passiosdk.core.ocr.KNNMatcher

import android.content.Context
import android.util.Size

internal class ModelLoader(
	labelManager: JalbevanMetadataStore, fileManager: NutritionFileManager,
) : BaseModelManager(labelManager,fileManager) {
	
	override val modelName: String
		get() = "jalbevan2"
	
	override fun isModelConfigured(context: Context, fileType: ModelFileType, version: Int): Boolean {
		if (fileType == SsdHnnModel) {
			val modelName = "jalbevan_FoodNet_SSD_HNN.$version.jalbevan2"
			SdkLogger.info(
				this::class.java.simpleName,
				"Initializing $modelName"
			)
			// A missing cached file is logged and reported as false instead of thrown. Each
			// file-backed type below handles this case the same way.
			val file = fileManager.findCachedFile(context, SsdHnnModel) ?: run {
				LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
				return false
			}
			
			// Each model takes a different input size: 360x360 for SSD, 260x260 for the classifier
			// and 320x320 for YOLO.
			val processor = ObjectDetectionProcessor(
				Size(
					360,360
				)
			)
			processor.loadModelFile(file)
			setObjectDetectionProcessor(processor)
		}
		else if (fileType == FoodNetHnnEnV2Model) {
			val modelName = "jalbevan_FoodNet_HNN_ENv2.$version.jalbevan2"
			SdkLogger.info(
				this::class.java.simpleName,
				"Initializing $modelName"
			)
			val file = fileManager.findCachedFile(context, FoodNetHnnEnV2Model) ?: run {
				LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
				return false
			}

			val labels = labelManager.getJalbevanIDs()
			val processor = FoodClassifier(
				false, Size(
					260,260
				),
				labels
			)
			processor.loadModelFile(file)
			setClassificationProcessor(processor)
		}
		else if(fileType == FoodNetHnnModel) {
			// The older FoodNet HNN model is rejected with an exception, not a false result.
			throw IllegalStateException(
				"jalbevan_FoodNet_HNN not supported as jalbevan2 model"
			)
		}
		else if(fileType == OcrVectorizeModel) {
			val modelName = "jalbevan_ocr_vectorize.$version.jalbevan2"
			SdkLogger.info(
				this::class.java.simpleName,
				"Initializing $modelName"
			)
			val file = fileManager.findCachedFile(context, OcrVectorizeModel) ?: run {
				LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
				return false
			}

			val knn = KNNMatcher(file)
			setKnnMatcher(knn)
			val heightPixels = context.resources.displayMetrics.heightPixels
		}
		else if(fileType == YoloModel) {
			val modelName = "jalbevan_FoodNet_Yolo.$version.jalbevan2"
			SdkLogger.info(
				this::class.java.simpleName,
				"Initializing $modelName"
			)
			val file = fileManager.findCachedFile(context, YoloModel) ?: run {
				LogHelper.logMessage(this::class.java.simpleName, "this::class.java.simpleName", modelName, " file doesn't exist", this::class.java.simpleName)
				return false
			}

			val processor = YoloFoodDetector(
				Size(
					320,320
				)
			)
			processor.loadModelFile(file)
			setObjectDetectionProcessor(processor)
		}
		else if(fileType == MetadataFileType) {
			// Metadata has no file to load here. It counts as configured only if the label store
			// already holds IDs, and throws otherwise.
			return if(labelManager.getJalbevanIDs().isNotEmpty())
				true
			else
				throw IllegalArgumentException("Label manager did not call configure()")
		}
		else {
			throw IllegalArgumentException("No known file type: ${fileType.name}")
		}
		
		// Reached only after a processor or matcher was installed for SSD, FoodNet ENv2, OCR or
		// YOLO.
		return true
	}
}

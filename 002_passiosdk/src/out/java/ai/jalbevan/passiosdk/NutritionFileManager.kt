/*
 * Declares the model files the nutrition feature needs and reports which expected files are absent
 * from its download cache folder.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import java.io.File
import java.util.ArrayList
import java.util.Locale

/**
 * Nutrition file manager
 *
 */
class NutritionFileManager(sdkFileConfig: ModelResolver2): SdkFileManager(sdkFileConfig) {

    /**
     * Get required file types
     *
     * @return list of required files
     */
    override fun getRequiredFileTypes(): ArrayList<Any> {
        // Four model instances in a fixed order. The list is typed Any.
        val fileTypes = ArrayList<Any>()
        fileTypes.add(DatasetModel.instance)
        fileTypes.add(SsdHnnModel.instance)
        fileTypes.add(FoodNetHnnEnV2Model.instance)
        fileTypes.add(OcrVectorizeModel.instance)
        return fileTypes
    }

    companion object {
        fun findMissingFiles(fileManager: NutritionFileManager, context: Context, requiredFiles: ArrayList<ModelFileType>): ArrayList<String>{
            val missingFiles = ArrayList<String>()
            val mappedList = requiredFiles.map {
                // Each expected name is the type name followed by a fixed numeric tag and the
                // .passiosecure extension, for example Foo.<tag>.passiosecure.
                it.name + "." + 20240207 + ".passiosecure"
            }
            missingFiles.addAll(mappedList)
            val sep = File.separator
            // The resulting path is <cacheDir>/jalbevan/nutrition/download.
            val curFileDir = File(context.cacheDir.absolutePath +sep+"jalbevan"+sep+"Nutrition".lowercase(Locale.ROOT)+sep+"download")
            // With || the block runs whenever the path exists. listFiles returns null for a
            // non-directory, and the safe call skips that case.
            if (curFileDir.exists() || curFileDir.isDirectory) {
                val existingFiles = curFileDir.listFiles()
                existingFiles?.forEach { file ->
                    for (f in requiredFiles) {
                        if (file.name.startsWith(f.name)) {
                            // An entry is removed only when the file name exactly equals an
                            // expected name. A file that merely starts with the type name but
                            // carries another tag leaves the entry in the list.
                            missingFiles.remove(file.name)
                        }
                    }
                }
            }
            return missingFiles
        }
    }
}

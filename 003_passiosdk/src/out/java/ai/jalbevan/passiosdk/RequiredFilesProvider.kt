/*
 * Works out which required model files are still missing from the app's cache download folder. It
 * also lists the four module and model objects that this cache file manager handles.
 */
package ai.jalbevan.passiosdk

import android.content.Context

import java.io.File

internal class RequiredFilesProvider(sdkFileConfig: JalbevanModelProvider) : CacheFileManager(
    sdkFileConfig,
) {
    companion object {
        /**
         * Builds the expected file name of each node as name.20240207.passiosecure and removes
         * each name that is found on disk. Whatever is left is returned, so a missing folder or
         * one that can't be listed yields every name.
         */
        fun findMissingFiles(provider: RequiredFilesProvider, context: Context, requiredFiles: ArrayList<TreeNode>): ArrayList<String> {
            val modelFileNames = ArrayList<String>()
            modelFileNames.addAll(requiredFiles.map {
                it.name + "." + 20240207 + ".passiosecure"
            })

            // The folder is cacheDir/jalbevan/nutrition/download.
            val downloadDir = context.cacheDir.absolutePath + File.separator + "jalbevan" + File.separator + "Nutrition".lowercase() + File.separator + "download"
            val directory = File(downloadDir)

            if (!directory.exists()) {
                if (!directory.isDirectory) {
                    return modelFileNames
                }
            }

            val listFiles = directory.listFiles()
            if (listFiles == null) {
                return modelFileNames
            }

            for (fileName in listFiles) {
                for (jobName in requiredFiles) {
                    if (fileName.name.startsWith(jobName.name)) {
                        // The file must pass the prefix test and also match the full expected name
                        // to be removed. For node "food", the file "food.20240207.passiosecure"
                        // clears the entry, while "food.old" leaves it in the list.
                        modelFileNames.remove(fileName.name)
                    }
                }
            }
            return modelFileNames
        }
    }

    override val fileTypes: ArrayList<Any>
        get() {
            val nodes = ArrayList<Any>()
            nodes.add(DatasetModule)
            nodes.add(FoodNetSsdHnnModel)
            nodes.add(FoodNetHnnEnV2Model)
            nodes.add(OcrVectorizeModule)
            return nodes
        }
}

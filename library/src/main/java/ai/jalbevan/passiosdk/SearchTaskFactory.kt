/*
 * On each call, builds a new ImageClassifier from the preview size and source names and loads the
 * encrypted asset into it before returning it.
 */
package ai.jalbevan.passiosdk

import android.content.Context
import android.util.Size
import java.io.File

internal class SearchTaskFactory(
    private val myPreviewSize: Size,
    private val mySourceNames: ArrayList<String>,
    private val myContext: Context,
    private val myEncryptedName: String
) : Function0<TFLiteRecognizer?> {
    override operator fun invoke(): TFLiteRecognizer {
        return ImageClassifier(false, myPreviewSize, mySourceNames).apply {
            loadEncryptedAssetViaCache(myContext, myEncryptedName)
        }
    }
}

package ai.jalbevan.passiosdk

import android.content.Context
import java.io.File

/**
 * All three paths sit under cacheDir/jalbevan/Nutrition, so Android may delete their contents when
 * storage runs low. These functions only build paths and do not create directories.
 */
fun Context.downloadDir(): String {
  return cacheDir.absolutePath + File.separator +
      "jalbevan" + File.separator +
      "Nutrition" + File.separator +
      "download"
}

fun Context.tempDir(): String {
  return cacheDir.absolutePath + File.separator +
      "jalbevan" + File.separator +
      "Nutrition" + File.separator +
      "temp"
}
fun Context.modelDir(): String {
  return cacheDir.absolutePath + File.separator +
      "jalbevan" + File.separator +
      "Nutrition" + File.separator +
      "model"
}

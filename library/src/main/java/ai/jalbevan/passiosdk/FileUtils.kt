package ai.jalbevan.passiosdk

import android.content.res.AssetManager
import android.net.Uri

import java.io.File
import java.nio.charset.Charset

internal object FileUtils {
    fun readAsset(assetManager: AssetManager, fileName: String): String {
        val inputStream = assetManager.open(fileName)
        // The whole stream is read, however many read calls that takes.
        val bytes = inputStream.readBytes()
        inputStream.close()
        // Decoded with the platform default charset.
        return String(bytes, Charset.defaultCharset())
    }

    fun deleteRecursively(fileOrDirectory: File) {
        // Children go first because a directory must be empty before delete succeeds. A null
        // listing counts as empty.
        if (fileOrDirectory.isDirectory) for (child in fileOrDirectory.listFiles().orEmpty()) deleteRecursively(
            child
        )
        fileOrDirectory.delete()
    }

    /**
     * A null _fileName keeps the source name. Copying "m.bin" into "/a" writes "/a/m.bin.ptmp",
     * then renames it to "/a/m.bin". Returns null when the copy reports false or the rename fails.
     */
    fun copyToFolder(srcFile: File, rootFolder: String, _fileName: String?): Uri? {
        var resultFile: File? = null
        var file = File(rootFolder)
        if (!file.exists()) {
            file.mkdirs()
        }
        val fileName = _fileName ?: srcFile.name
        val filePath = rootFolder + File.separator + fileName
        val func = BackupFileCopier(srcFile)
        // the copy goes to a temporary file first and is renamed only on success
        file = File("${filePath}.ptmp")
        if (func(file) as Boolean) {
            val dest = File(filePath)
            if (file.renameTo(dest)) resultFile = dest
        }
        return resultFile?.let { Uri.fromFile(it) }
    }
}

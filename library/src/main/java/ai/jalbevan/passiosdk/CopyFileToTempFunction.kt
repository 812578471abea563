/*
 * Copies a source file's bytes into a temp file and reports success; CacheFileUtils.copyFileToPath
 * passes it to writeViaTempFile, which renames the temp file to the target only when this returns
 * true.
 */
package ai.jalbevan.passiosdk

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class CopyFileToTempFunction(val source: File) : ((File) -> Boolean) {
    override fun invoke(tempFile: File): Boolean {
        var `in`: BufferedInputStream? = null
        var out: OutputStream? =null
        try {
            `in` = BufferedInputStream(FileInputStream(source))
            // Append is false, so a leftover temp file is truncated rather than extended.
            out = BufferedOutputStream(FileOutputStream(tempFile,false))

            val buf = ByteArray(4048)
            while (true){
                val bytesRead = `in`?.read(buf)?:break
                // Read returns -1 at end of stream; zero also ends the copy.
                if(bytesRead<=0)break
                out?.write(buf, 0, bytesRead)
            }
            `in`.close()
            out.close()


            return true
        }
        catch (ex:IOException){
            ex.printStackTrace()
            `in`?.close()
            out?.close()
            return false
        }


    }
}

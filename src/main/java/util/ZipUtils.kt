/*
 * Streams the archive entry by entry and writes each file below destPath. Parent folders are
 * created first, so a file still extracts when its folder has no entry of its own.
 */
package util

import java.io.File
import java.util.zip.ZipInputStream

object ZipUtils {
    /** Extracts every entry of dirPath + zipName into destPath, making folders and overwriting files. */
    fun unzip(dirPath: String, zipName: String, destPath: String) {
        // dirPath and zipName are joined with no separator, so dirPath must end in one.
        ZipInputStream(File(dirPath + zipName).inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val target = File(destPath, entry.name)
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}

/*
 * Deletes both database folders under filesDir with their contents. The results are ignored, so a
 * folder that is missing or only partly deleted raises nothing.
 */
package database

import android.content.Context
import java.io.File

/** Removes the unpacked database folders, so that no empty database stays behind. */
class EmptyDatabaseHandler(private val context: Context) {
    fun handle() {
        File(context.filesDir, "zzdata").deleteRecursively()
        File(context.filesDir, "dddata").deleteRecursively()
    }
}

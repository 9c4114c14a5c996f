/*
 * Returns the path of a named folder under the app's internal files directory, creating any
 * missing folders first, using AppController's instance for the context.
 */
package com.braviria.techiapplib.util

import java.io.File

class FileUtil {

    companion object {
        fun getDirectoryPath(directory: String): String {
            val folder = File(AppController.getInstance().filesDir, directory)

            if (!folder.exists()) {
                folder.mkdirs()
            }

            return folder.path
        }
    }


}

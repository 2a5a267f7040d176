package app.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import okhttp3.Response
import rxhttp.wrapper.callback.OutputStreamFactory
import rxhttp.wrapper.entity.OutputStreamWrapper
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a download to the public Downloads folder under fileName; the result is the file's Uri.
 */
class DownloadFile(context: Context, private val fileName: String) : OutputStreamFactory<Uri>() {

    override fun getOutputStream(response: Response): OutputStreamWrapper<Uri> {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        dir.mkdirs()
        val file = File(dir, fileName)
        return OutputStreamWrapper(Uri.fromFile(file), FileOutputStream(file))
    }
}

/*
 * Turns network and parsing failures into user-facing text and numeric codes, and wraps toasting
 * for strings and throwables. errorMsg starts from exceptionMessage's mapping of connection
 * exceptions to string resources. It then overrides the text for HTTP 416, Gson syntax errors and
 * rxhttp ParseException, and falls back to the exception's message and finally toString. errorCode
 * reduces status or error codes to an Int, with -1 for anything else.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.base.BaseApplication
import app.util2.toast.ToastUtils
import com.google.gson.JsonSyntaxException
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

fun String.show() {
    ToastUtils.show(this)
}

fun Throwable.errorMsg(): String {
    var msg = exceptionMessage(this)
    if (this is HttpStatusCodeException) {
        // The status code is compared as a string.
        if ("416" == statusCode) {
            msg = "请求范围不符合要求"
        }
    } else if (this is JsonSyntaxException) {
        msg = "数据解析失败,请稍后再试"
    } else if (this is ParseException) {
        // For ParseException, message is used when present, otherwise errorCode.
        msg = message ?: errorCode
    }
    if (msg == null) msg = message
    // Never returns null: toString() covers an exception with no mapped text and no message.
    return msg ?: toString()
}

fun Throwable.show() = errorMsg().show()

fun Throwable.showError() = show()

fun Throwable.errorCode(): Int {
    val errorCode = when (this) {
        is HttpStatusCodeException -> statusCode
        is ParseException -> this.errorCode
        else -> "-1"
    }
    // E.g. "404" gives 404, while a non-numeric code gives -1 through the caught exception.
    return try {
        errorCode.toInt()
    } catch (e: Exception) {
        -1
    }
}

fun <T> exceptionMessage(e: T): String? {
    val messageId = when (e) {
        is UnknownHostException -> {
            // Requires BaseApplication.instance to be set, or !! throws; an unknown host reports
            // no network only when no active network is available.
            if (!isNetworkAvailable(BaseApplication.instance!!)) {
                R.string.notify_no_network
            } else {
                R.string.network_error
            }
        }

        is SocketTimeoutException, is TimeoutException -> R.string.time_out_please_try_again_later
        is ConnectException -> R.string.esky_service_exception
        else -> -1
    }
    // -1 marks exception types with no mapped text, which gives null here.
    return if (messageId == -1) null else BaseApplication.instance!!.getString(messageId)
}

fun isNetworkAvailable(context: Context): Boolean {
    val manager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNet = manager.activeNetworkInfo
    // No active network counts as unavailable.
    return activeNet?.isAvailable ?: false
}

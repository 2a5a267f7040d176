/*
 * Wraps the app's account and voice-saving server calls, along with fixed option lists and text
 * and volume converters used for speech output. Each network method launches its own RxLifeScope
 * coroutine and posts an encrypted form, most of them carrying the id and token held in UserCache.
 * Results come back through an OnResultListener, a toast or a screen change rather than a return
 * value. Several failure paths clear UserCache and post a LogoutEvent on the default EventBus so
 * other screens can react. The pause label and tag lists line up by position with the tags that
 * convertSSML turns into break elements.
 */
package app.util2

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import app.event.LogoutEvent
import app.widget.LoadingDialog
import app.util.DownloadFile
import app.util.ResponseParser
import app.util.errorCode
import app.util.showError
import app.util2.toast.ToastUtils
import com.permissionx.guolindev.PermissionX
import com.rxlife.coroutine.RxLifeScope
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.base.BaseApplication
import com.pridenix.convertvoice.entity.SaveVoiceEntity
import com.pridenix.convertvoice.ui.LoginActivity
import com.pridenix.convertvoice.ui.WebViewLoadActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.toDownload
import rxhttp.toParser
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class Utils {
    companion object {

        /**
         * Built once, on the first getInstance call; the synchronized lazy mode makes concurrent
         * first calls share the same instance.
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Utils() }

        fun getInstance() = instanceLazy
    }

    fun appStartStats() {
        // Fire-and-forget: the parsed response is discarded and no error handler is passed, so a
        // failure reaches no caller.
        RxLifeScope().launch {
            RxHttp.postEncryptForm("api/appStartStats")
                .toParser(object : ResponseParser<String>() {})
                .await()
        }
    }

    /**
     * The listener gets true with the server message on success, or false with the exception
     * message on any failure.
     */
    fun cancelAccount(onResultListener: OnResultListener) {
        RxLifeScope().launch({
            val response = RxHttp.postEncryptForm("api/cancelAccount")
                .add("user_id", UserCache.getUserInfo().id)
                .add("token", UserCache.getUserInfo().token)
                .toParser(object : ResponseParser<String>() {})
                .await()
            onResultListener.onResultWithMessage(true, response.msg)
        }, {
            onResultListener.onResultWithMessage(false, it.message)
        })
    }

    /**
     * Only a failure whose errorCode() is 500 reaches the listener, with false, after which the
     * cached user is cleared and a LogoutEvent is posted. Any other failure leaves the listener
     * uncalled, so callers should not wait on it.
     */
    fun checkLogin(onResultListener: OnResultListener) {
        RxLifeScope().launch({
            RxHttp.postEncryptForm("api/checkLogin")
                .add("user_id", UserCache.getUserInfo().id)
                .add("token", UserCache.getUserInfo().token)
                .toParser(object : ResponseParser<String>() {})
                .await()
            onResultListener.onResult(true)
        }, {
            if (it.errorCode() == 500) {
                onResultListener.onResult(false)
                UserCache.clearUser()
                EventBus.getDefault().post(LogoutEvent())
            }
        })
    }


    /**
     * Sends only the user id, without the token, and reports to the listener the same way
     * cancelAccount does.
     */
    fun useFreeTimes(onResultListener: OnResultListener) {
        RxLifeScope().launch({
            val response = RxHttp.postEncryptForm("api/useFreeTimes")
                .add("id", UserCache.getUserInfo().id)
                .toParser(object : ResponseParser<String>() {})
                .await()
            onResultListener.onResultWithMessage(true, response.msg)
        }, {
            onResultListener.onResultWithMessage(false, it.message)
        })
    }

    fun getSpeedLabels(): ArrayList<String> {
        val labels = ArrayList<String>()
        labels.add("0.5 x")
        labels.add("0.8 x")
        labels.add("1.0 x")
        labels.add("1.2 x")
        labels.add("1.5 x")
        labels.add("2.0 x")
        return labels
    }

    /**
     * Display text for pause choices; each position matches the tag at the same position in
     * getPauseTags, for example index 1 "0.75 s" pairs with "[0.75s]".
     */
    fun getPauseLabels(): ArrayList<String> {
        val labels = ArrayList<String>()
        labels.add("0.5 s")
        labels.add("0.75 s")
        labels.add("1.0 s")
        labels.add("1.5 s")
        labels.add("1.75 s")
        labels.add("2.0 s")
        return labels
    }

    /**
     * These exact strings are what convertSSML replaces, so a tag added here without a matching
     * replace would stay in the SSML as plain text.
     */
    fun getPauseTags(): ArrayList<String> {
        val labels = ArrayList<String>()
        labels.add("[0.5s]")
        labels.add("[0.75s]")
        labels.add("[1.0s]")
        labels.add("[1.5s]")
        labels.add("[1.75s]")
        labels.add("[2.0s]")
        return labels
    }

    /**
     * Sends the given id, type and field codes unchanged. On an errorCode() of 500 the exception
     * message is toasted and the user is logged out locally; other failures are ignored.
     */
    fun increaseStatistics(
        id: Int,
        type: Int,
        field: Int
    ) {
        RxLifeScope().launch({
            RxHttp.postEncryptForm("api/voice/increaseStatistics")
                .add("user_id", UserCache.getUserInfo().id)
                .add("id", id)
                .add("type", type)
                .add("field", field)
                .toParser(object : ResponseParser<String>() {})
                .await()
        }, {
            if (it.errorCode() == 500) {
                ToastUtils.showToast(it.message)
                UserCache.clearUser()
                EventBus.getDefault().post(LogoutEvent())
            }
        })
    }

    /**
     * Asks the server whether the user may save a voice and branches on info.status. A null info
     * only shows the server message, and a status outside 1 to 4 does nothing.
     */
    fun checkCanSave(mContext: FragmentActivity, fileName: String, fileUrl: String) {
        RxLifeScope().launch({
            val response = RxHttp.postEncryptForm("api/voice/save")
                .add("user_id", UserCache.getUserInfo().id)
                .add("token", UserCache.getUserInfo().token)
                .toParser(object : ResponseParser<SaveVoiceEntity>() {})
                .await()
            if (response.info != null) {
                when (response.info?.status) {
                    1 -> {
                        // The dialog is created before the permission request but shown only if
                        // storage permissions are granted; if they are refused, nothing further
                        // happens.
                        val dialog = LoadingDialog(mContext, R.style.CustomDialogStyle)
                        //保存服务端返回的免费次数
                        val entity = UserCache.getUserInfo()
                        // Stores the server's remaining free count in the cached user before
                        // downloading, so the count updates even when the download later fails.
                        entity.free_times = response.info!!.free_time
                        UserCache.saveUser(entity)
                        //下载声音
                        PermissionX.init(mContext).permissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).request { success, _, _ ->
                            if (success) {
                                //授权成功
                                dialog.show()
                                dialog.setLoadingText(
                                    "下载中"
                                )

                                // tryAwait yields null instead of throwing on failure, which picks
                                // the toast below. Progress callbacks are dispatched on
                                // Dispatchers.Main so they can update the dialog text.
                                GlobalScope.launch {
                                    val result =
                                        RxHttp.get(fileUrl)
                                            .toDownload(
                                                DownloadFile(
                                                    BaseApplication.getInstance(), fileName
                                                ), Dispatchers.Main
                                            ) {
                                                dialog.setLoadingText("下载中${it.progress}%")
                                            }.tryAwait()
                                    // Dismissing the dialog and showing toasts touch the UI, so
                                    // this part switches back to the main thread.
                                    withContext(Dispatchers.Main) {
                                        dialog.dismiss()
                                        if (result == null) {
                                            ToastUtils.showToast("下载失败，请重试")
                                        } else {
                                            ToastUtils.showToast(
                                                "保存文件至：文件管理/" + Environment.DIRECTORY_DOWNLOADS + "/" + fileName
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // No free uses left: after a 1000 ms delay, which gives the toast time to
                    // show, opens WebViewLoadActivity with the URL from StringUtils.getVipUrl()
                    // under the key "intent_url".
                    2 -> {
                        ToastUtils.showToast("没有免费次数")
                        Handler().postDelayed(Runnable {
                            val intent = Intent(mContext, WebViewLoadActivity::class.java)
                            intent.putExtra(
                                "intent_url",
                                StringUtils.getVipUrl()
                            )
                            intent.putExtra("intent_title_name", "vip充值页")
                            mContext.startActivity(intent)
                        }, 1000)
                    }
                    // Clears the session and posts the logout event right away, then opens
                    // LoginActivity after 1000 ms.
                    3 -> {
                        ToastUtils.showToast("请先登录")
                        UserCache.clearUser()
                        EventBus.getDefault().post(LogoutEvent())
                        Handler().postDelayed(Runnable {
                            mContext.startActivity(Intent(mContext, LoginActivity::class.java))
                        }, 1000)
                    }
                    // Same local logout as status 3, but shows the server message and does not
                    // open the login screen.
                    4 -> {
                        ToastUtils.showToast(response.msg)
                        UserCache.clearUser()
                        EventBus.getDefault().post(LogoutEvent())
                    }
                }
            } else {
                ToastUtils.showToast(response.msg)
            }
        }, {
            // Any request or parse failure, including a failed permission-free server call, goes
            // to showError.
            it.showError()
        })
    }

    fun convertSSML(text: String): String {
        // No pause tag is a substring of another, so the order of these replace calls does not
        // change the result. For example, "Hi[0.5s]there" becomes "<speak>Hi<break
        // time="500ms"/>there</speak>". Text without tags is still wrapped in speak. &, < and > are
        // escaped first, as SSML is XML.
        return "<speak>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("[0.5s]", "<break time=\"500ms\"/>")
            .replace("[0.75s]", "<break time=\"750ms\"/>")
            .replace("[1.0s]", "<break time=\"1000ms\"/>")
            .replace("[1.5s]", "<break time=\"1500ms\"/>")
            .replace("[1.75s]", "<break time=\"1750ms\"/>")
            .replace("[2.0s]", "<break time=\"2000ms\"/>") + "</speak>"
    }

    /**
     * Matches exact Double values only: 10.0 gives "1.5" and 20.0 gives "2.0", while an unlisted
     * value such as 5.0 falls through to the default "1.0".
     */
    fun convertVolume(outside: Double): String {
        var volume = "1.0"
        when (outside) {
            0.0 -> {
                volume = "0.0"
            }
            0.5 -> {
                volume = "0.5"
            }
            1.0 -> {
                volume = "1.0"
            }
            10.0 -> {
                volume = "1.5"
            }
            20.0 -> {
                volume = "2.0"
            }
        }
        return volume
    }

    /**
     * Empty implementations so a caller can override only the callback it needs.
     */
    open class OnResultAdapter : OnResultListener {
        override fun onResult(type: Boolean) {
        }

        override fun onResultWithMessage(type: Boolean, msg: String?) {
        }
    }

    /**
     * type is the success flag; msg may be null, for example when an exception carries no message.
     */
    interface OnResultListener {
        fun onResult(type: Boolean)
        fun onResultWithMessage(type: Boolean, msg: String?)
    }
}

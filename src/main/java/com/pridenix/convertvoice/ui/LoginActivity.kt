/*
 * Runs a sign-in screen that uses a phone number and an SMS code. initView routes every tapped
 * control to onClick. onClick checks the input and then calls getVerify or login. When the send
 * succeeds, getVerify starts a countdown coroutine, kept in job so onDestroy can cancel it. login
 * sends the number and code, caches the returned user, posts a LoginEvent and closes the screen.
 */
package com.pridenix.convertvoice.ui

import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import app.ui.base.BaseActivity
import app.event.LoginEvent
import app.util.showError
import app.shared.core.util.PhoneUtils
import app.util2.toast.ToastUtils
import app.util2.UserCache
import com.rxlife.coroutine.RxLifeScope
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.entity.Response
import com.pridenix.convertvoice.entity.UserEntity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_login

    override fun errorRetry() {
    }

    override fun initView() {
        showTopLeftButton()
        setModuleTitleText("登录")
        // Html.fromHtml turns markup in the string resources into styled text for the agreement
        // labels.
        tvUserDeal.text = Html.fromHtml(getString(R.string.str_register_user))
        tvPrivacyDeal.text = Html.fromHtml(getString(R.string.str_register_privacy))
        // The activity is the shared listener, so each of these views ends up in onClick, which
        // picks a branch by view id.
        tvUserDeal.setOnClickListener(this)
        tvPrivacyDeal.setOnClickListener(this)
        tvLogin.setOnClickListener(this)
        tvQQ.setOnClickListener(this)
        tvWechat.setOnClickListener(this)
        tvVerify.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // A null view gives a null id, which matches no branch, so the tap is ignored.
        when (v?.id) {
            R.id.tvVerify -> {
                // Trimming makes input that is only whitespace count as empty.
                val enteredPhoneNumber = etAccount.text.toString().trim()
                if (TextUtils.isEmpty(enteredPhoneNumber)) {
                    ToastUtils.show("请输入手机号")
                    return
                }
                // A number must pass both the empty check and PhoneUtils.isMobile before any
                // request is sent, the same as on the login path.
                if (!PhoneUtils.isMobile(enteredPhoneNumber)) {
                    ToastUtils.show("请输入正确的手机号")
                    return
                }
                getVerify(enteredPhoneNumber)
            }
            R.id.tvLogin -> {
                etAccount.text.toString().trim().let {
                    if (TextUtils.isEmpty(it)) {
                        ToastUtils.show("请输入手机号")
                        return
                    }
                    if (!PhoneUtils.isMobile(it)) {
                        ToastUtils.show("请输入正确的手机号")
                        return
                    }

                    // The outer it holds the phone number, so the code gets its own name to keep
                    // the two apart.
                    etVerify.text.toString().trim().let { verifyCode ->
                        if (TextUtils.isEmpty(verifyCode)) {
                            ToastUtils.show("请输入验证码")
                            return
                        }
                        // The checkbox is checked last, so messages about missing fields come
                        // first.
                        if (!cbSelect.isChecked) {
                            ToastUtils.show("请阅读并同意《用户协议》和《隐私协议》")
                            return
                        }

                        login(it, verifyCode, 1)
                    }
                }
            }
            R.id.tvUserDeal -> {
                // WebViewLoadActivity gets its title and address through the intent_title_name and
                // intent_url extras.
                startActivity(Intent(mContext, WebViewLoadActivity::class.java).apply {
                    putExtra("intent_title_name", "用户协议")
                    putExtra("intent_url", "http://docs.example/mobile/voice/xieyi.html")
                })
            }
            R.id.tvPrivacyDeal -> {
                startActivity(Intent(mContext, WebViewLoadActivity::class.java).apply {
                    putExtra("intent_title_name", "隐私协议")
                    putExtra("intent_url", "http://docs.example/mobile/voice/yinsi.html")
                })
            }
            R.id.tvWechat, R.id.tvQQ -> {
                ToastUtils.show(v?.id.toString())
            }
        }
    }

    /**
     * Holds the running countdown so it can be cancelled. Each startCount call replaces it.
     */
    private var job: Job? = null
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the loop at its next delay, so the views are not touched after destroy.
        if (job?.isActive == true) job?.cancel()
    }

    private fun startCount() {
        // 倒计时
        job = GlobalScope.launch {
            flow {
                (60 downTo 0).forEach {
                    emit(it.toString())
                    delay(1000)
                }
            }.onStart {
                // GlobalScope.launch does not run on the main thread, so every view change
                // switches to Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    tvVerify.isEnabled = false
                    tvVerify.setTextColor(resources.getColor(R.color.color_9A9A9A))
                }
            }.collect {
                withContext(Dispatchers.Main) {
                    tvVerify.text = it
                }
            }
            // Runs once collect returns, after "0" and its last one-second delay. It restores the
            // button's state, text and colour.
            withContext(Dispatchers.Main) {
                tvVerify.isEnabled = true
                tvVerify.text = "获取验证码"
                tvVerify.setTextColor(resources.getColor(R.color.color_main))
            }
        }
    }

    private fun login(account: String, code: String, loginType: Int) {
        showProgressWithText("登录中")
        // The first lambda is the work tied to this activity's lifecycle. The second lambda gets
        // any exception thrown by the request or parsing.
        RxLifeScope(this).launch({
            val params = RxHttp.postEncryptForm("api/login")
                .add("username", account)
                .add("code", code)
                .add("loginType", loginType)
            // await suspends until the reply is parsed. If it throws, control goes to the error
            // lambda, so caching, the event and finish happen only on success.
            val response: Response<UserEntity> = params.toParser(LoginResponseCallback()).await()
            UserCache.saveUser(response.info)
            ToastUtils.show(response.msg)
            hideProgress()
            EventBus.getDefault().post(LoginEvent())
            finish()
        }, {
            hideProgress()
            it.showError()
        })
    }

    private fun getVerify(phoneNum: String) {
        // If the send fails, only the error is shown and no countdown starts, so the button stays
        // usable.
        RxLifeScope(this).launch({
            val params = RxHttp.postEncryptForm("api/sendsms")
                .add("phone", phoneNum)
            // The server checks the code at login, so the reply carries none.
            params.toParser(SmsResponseCallback()).await()

            ToastUtils.show("验证码已发送，请接收")
            startCount()
        }, {
            it.showError()
        })
    }

}

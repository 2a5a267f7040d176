package com.pridenix.convertvoice.ui

import android.webkit.WebViewClient
import app.ui.base.BaseActivity
import com.pridenix.convertvoice.R
import kotlinx.android.synthetic.main.activity_web_view_load.*

/**
 * Shows the page at "intent_url" under the title "intent_title_name". The header's back button
 * finishes the screen (BaseActivity).
 */
class WebViewLoadActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view_load

    override fun initView() {
        showTopLeftButton()
        setModuleTitleText(intent.getStringExtra("intent_title_name"))
        // Links open inside this screen instead of an external browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        // An empty url (the VIP page has none yet) loads nothing.
        val url = intent.getStringExtra("intent_url")
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }
}

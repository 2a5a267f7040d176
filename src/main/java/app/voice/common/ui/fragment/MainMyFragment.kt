/*
 * The user display is refreshed when the view is set up, on every resume, and on each LoginEvent
 * or LogoutEvent. The two subscriber methods only receive events while the fragment is registered
 * on EventBus. The resume refresh covers changes made while another screen, such as LoginActivity,
 * was in front.
 */
package app.voice.common.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.event.LoginEvent
import app.event.LogoutEvent
import app.ui.base.BaseFragment
import app.util2.UserCache
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.ui.LoginActivity
import kotlinx.android.synthetic.main.fragment_main_my.*
import org.greenrobot.eventbus.Subscribe

/**
 * MainActivity's page 2: the cached user, or a login entry when no user is cached.
 */
class MainMyFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_main_my

    override fun initView(layout: FrameLayout?, savedInstanceState: Bundle?) {
        tvLoginEntry.setOnClickListener(this)
        showUser()
    }

    override fun errorRetry() {
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    /**
     * EventBus delivers on the posting thread by default, and showUser touches views, so these
     * events must be posted on the main thread.
     */
    @Subscribe
    fun onLogin(e: LoginEvent) {
        showUser()
    }

    @Subscribe
    fun onLogout(e: LogoutEvent) {
        showUser()
    }

    private fun showUser() {
        // Events can arrive while the view is torn down; there is nothing to refresh then.
        if (view == null) return
        // hasUser picks which block is visible; the user block and the login entry are never shown
        // together.
        if (UserCache.hasUser()) {
            val user = UserCache.getUser()
            llUserInfo.visibility = View.VISIBLE
            tvLoginEntry.visibility = View.GONE
            tvUserName.text = user.username
            // The label is followed by the user's free_times count.
            tvFreeTimes.text = "免费次数: ${user.free_times}"
        } else {
            llUserInfo.visibility = View.GONE
            tvLoginEntry.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Only the login entry is handled here; any other id is left to the super.onClick call
            // above.
            R.id.tvLoginEntry -> startActivity(Intent(hostActivity, LoginActivity::class.java))
        }
    }
}

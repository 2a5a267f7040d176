/*
 * Both entry texts share one listener, and onClick opens the matching activity from the host
 * activity. upProgress and onStageChange receive the player callbacks and do nothing here.
 * stopPlayback stops the shared AudioUtils player and does nothing when it is idle.
 */
package app.voice.common.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.ui.base.BaseFragment
import app.util2.AudioUtils
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.ui.AnchorActivity
import com.pridenix.convertvoice.ui.WordToVoiceActivity
import kotlinx.android.synthetic.main.fragment_main_homepage.*

/**
 * MainActivity's page 0: entries to the anchor list and to text-to-voice. It lists nothing
 * playable, so the playback events MainActivity forwards here have no row to move.
 */
class MainHomepageFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_main_homepage

    override fun initView(layout: FrameLayout?, savedInstanceState: Bundle?) {
        // The fragment itself is the listener; onClick tells the two apart by view id.
        tvAnchorEntry.setOnClickListener(this)
        tvWordToVoiceEntry.setOnClickListener(this)
    }

    override fun errorRetry() {
    }

    override fun onClick(v: View?) {
        // super.onClick runs first so BaseFragment's own click handling still applies.
        super.onClick(v)
        when (v?.id) {
            R.id.tvAnchorEntry -> startActivity(Intent(hostActivity, AnchorActivity::class.java))
            R.id.tvWordToVoiceEntry -> startActivity(Intent(hostActivity, WordToVoiceActivity::class.java))
        }
    }

    fun upProgress(progress: Long, duration: Long) {
    }

    fun onStageChange(stage: String) {
    }

    fun stopPlayback() {
        // The isPlaying check keeps stopMusic from being called on an idle player.
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().stopMusic()
        }
    }
}

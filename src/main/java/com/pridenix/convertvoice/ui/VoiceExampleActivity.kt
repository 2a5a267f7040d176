/*
 * Shows one example voice clip passed in through the intent, plays it through the shared
 * AudioUtils player, and lets the user switch to WordToVoiceActivity or save the MP3. initData
 * fills the views and builds a SongInfo from the example. After that, the play switch, the
 * player's progress and state callbacks and the seek bar keep isFirstPlay, the bar and the time
 * labels in step. The private checkCanSave asks the server whether saving is allowed and, by the
 * returned status, downloads the file, opens a VIP page or logs the user out. onStop pauses
 * playback and onDestroy stops it.
 */
package com.pridenix.convertvoice.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View

import com.lzx.starrysky.SongInfo
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.rxlife.coroutine.RxLifeScope
import com.pridenix.convertvoice.R
import app.ui.base.BaseActivity
import com.pridenix.convertvoice.base.BaseApplication
import com.pridenix.convertvoice.entity.ExampleListEntity
import app.event.LogoutEvent
import app.util.DownloadFile
import app.util.showError
import app.util2.AudioUtils
import app.util2.ImageLoader
import app.util2.UserCache
import app.util2.Utils
import com.pridenix.convertvoice.utils.formatTime
import app.util2.toast.ToastUtils
import com.pridenix.convertvoice.widget.PlaySwitchView

import kotlinx.android.synthetic.main.activity_voice_example.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

import rxhttp.toDownload
import rxhttp.toParser
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

class VoiceExampleActivity : BaseActivity() {

    /**
     * Read from the "example_data" extra; when it is null no view is filled and songInfo stays
     * null, so the play switch does nothing.
     */
    private var exampleBean: ExampleListEntity.Example?=null
    private var songInfo: SongInfo ?=null
    /**
     * True until playSingleMusic has loaded the song, and set back to true after ERROR or IDEA.
     */
    private var isFirstPlay=true

    override fun getLayoutId(): Int {
      return R.layout.activity_voice_example
    }

    override fun initView() {
        showTopLeftButton()
        setModuleTitleText("样音示例")
        // A missing extra yields null through the nullable cast, but an extra of another type
        // throws ClassCastException.
        exampleBean=intent.getSerializableExtra("example_data") as ExampleListEntity.Example?
        tvTemplate.setOnClickListener(this)
        tvMP3.setOnClickListener(this)
        // Stays disabled until the first play, so the bar can't be dragged before a song is
        // loaded.
        seekBar.isEnabled=false
    }

    override fun initData() {
        exampleBean?.let {
            tvTitle.text=it.example_name
            tvName.text=it.anchor_name
            tvWord.text=it.copywriting
            ImageLoader.load(getActivity(),it.anchor_cover,ivIcon)
            songInfo= SongInfo().apply {
                songUrl=it.example_url
                // The example's numeric id becomes the player's song id as a string.
                songId=it.id.toString()
            }

        }

        playSwitch.setOnPlayStatusListener(object :PlaySwitchView.OnPlayStatusListener{
            override fun onPlayStatusChanged(isPlaying: Boolean) {
                if (songInfo != null) {
                    if (isPlaying){
                        // The first tap hands songInfo to the player with playSingleMusic(). Later taps only
                        // resume. The ERROR/IDEA handler sets this back to true so the next tap
                        // loads the song again.
                        if (isFirstPlay){
                            seekBar.isEnabled=true
                            AudioUtils.getInstance().playSingleMusic(songInfo!!)
                            isFirstPlay=false
                        }else{
                            AudioUtils.getInstance().restoreMusic()
                        }
                    }else{
                        AudioUtils.getInstance().pauseMusic()
                    }
                }
            }
        })

        AudioUtils.getInstance().playBackByLife(this,lifecycle,object : AudioUtils.OnPlayBackListener {
            override fun onProgress(currentPosition: Long, duration: Long) {
                // The max is reassigned only when the duration changes, e.g. the first callback
                // with duration 185000 sets max to 185000, and progress then follows
                // currentPosition in the same unit.
                if (seekBar.max.toLong() != duration){
                    seekBar.max = duration.toInt()
                }
                seekBar.progress = currentPosition.toInt()
                tvStarTime.text = formatTime(currentPosition)
                tvEndTime.text = formatTime(duration)
            }

            override fun onStateChange(stage: String) {
                // On ERROR or IDEA the screen returns to its not-started state: seeking is
                // disabled, the switch is paused, time and progress are zeroed, and the next tap
                // calls playSingleMusic() again.
                if (stage == "ERROR" || stage == "IDEA") {
                    seekBar.isEnabled=false
                    isFirstPlay=true
                    playSwitch.pause()
                    tvStarTime.text="00:00"
                    seekBar.progress=0
                }
            }

        })
        // The listener seeks with the bar's progress, which shares the duration's unit because the
        // max is set from the duration above.
        seekBar.setOnSeekBarChangeListener(SeekBarListener())

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A null view matches no branch.
        when(v?.id){
            R.id.tvTemplate->{
                val intent= Intent(getActivity(), WordToVoiceActivity::class.java)
                intent.putExtra("from_where","from_example")
                intent.putExtra("example_data",exampleBean)
                startActivity(intent)
                // This screen closes after the editor opens, so Back skips this example.
                finish()
            }
            R.id.tvMP3->{
                exampleBean?.let {
                    // The file name is the example name followed by its id, e.g. name "Morning"
                    // and id 12 give "Morning12.mp3".
                    Utils.getInstance().checkCanSave(this,it.example_name+it.id+".mp3",it.example_url)
                }
            }
        }
    }

    private fun checkCanSave(){
        // Each outcome below, success, null info or error, dismisses this loading state again.
        showProgress()

        RxLifeScope(this).launch({
            // The save request sends the cached user's id and token in an encrypted form.
            val response = RxHttp.postEncryptForm("api/voice/save")
                .add("user_id", UserCache.getUser().id)
                .add("token", UserCache.getUser().token)
                .toParser(SaveVoiceCallback())
                .await()
            dismissLoading()
            val saveVoiceEntity = response.info
            if (saveVoiceEntity != null) {
                // 1: saving allowed, 2: VIP required, 3: login no longer valid
                when(saveVoiceEntity.status){
                    1->{
                        // The server's free_time count is written into the cached user before the
                        // permission request.
                        val user=UserCache.getUser()
                        user.free_times=saveVoiceEntity.free_time
                        UserCache.saveUser(user)
                        PermissionX.init(getActivity()).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(object : RequestCallback {
                            override fun onResult(allRequestGranted: Boolean, grantedList: MutableList<String>, deniedList: MutableList<String>) {
                                // If any permission is denied, nothing further happens.
                                if (allRequestGranted){
                                    loadingDialog.show()
                                    loadingDialog.setLoadingText("下载中")
                                    val fileName = "${exampleBean?.example_name}${exampleBean?.id}.mp3"
                                    // This coroutine runs in GlobalScope, not RxLifeScope, so it
                                    // is not cancelled together with this screen.
                                    GlobalScope.launch {
                                        val factory = DownloadFile(BaseApplication.getInstance(), fileName)
                                        // tryAwait returns null when the download fails instead of
                                        // throwing, and the progress lambda runs on Main so it can
                                        // update the dialog text.
                                        var resultPath: Uri? = RxHttp.get(exampleBean?.example_url)
                                            .toDownload(factory, Dispatchers.Main) { progress ->
                                                loadingDialog.setLoadingText("下载中${progress.progress}%")
                                            }.tryAwait()
                                        // The dialog and toasts are touched only after switching
                                        // back to the main thread.
                                        withContext(Dispatchers.Main){
                                            loadingDialog.dismiss()
                                            if (resultPath == null){
                                                ToastUtils.show("下载失败，请重试")
                                            }else{
                                                ToastUtils.show("保存文件至：文件管理/${Environment.DIRECTORY_DOWNLOADS}/")
                                            }
                                        }
                                    }
                                }
                            }
                        })
                    }
                    2->{
                        // Status 2 opens WebViewLoadActivity with a VIP top-up title instead of
                        // downloading.
                        startActivity(Intent(getActivity(), WebViewLoadActivity::class.java).apply {
                            putExtra("intent_title_name", "vip充值页")
                            putExtra("intent_url", "")
                        })
                    }
                    3->{
                        // The cached user is cleared before LogoutEvent goes out, so subscribers
                        // handling the event see no logged-in user.
                        UserCache.clearUser()
                        EventBus.getDefault().post(LogoutEvent())
                        startActivity(Intent(getActivity(), LoginActivity::class.java))
                    }
                }
            } else {
                // A response without info shows the server's msg text.
                dismissLoading()
                ToastUtils.show(response.msg)
            }
        },{
            // A failed request or parse ends here, and the error is shown through showError.
            dismissLoading()
            it.showError()
        })

    }

    override fun errorRetry() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback is stopped only if it is playing at that moment.
        if (AudioUtils.getInstance().isPlaying()){
            AudioUtils.getInstance().stopMusic()
        }
    }

    override fun onStop() {
        super.onStop()
        if (AudioUtils.getInstance().isPlaying()){
            AudioUtils.getInstance().pauseMusic()
            // The switch is set back to not playing while isFirstPlay stays false, so the next tap
            // resumes with restoreMusic instead of reloading the song.
            playSwitch.isPlaying=false
        }
    }

}

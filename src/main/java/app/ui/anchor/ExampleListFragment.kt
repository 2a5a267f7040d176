/*
 * Shows a list of voice examples handed in through the fragment arguments, opens a detail screen
 * when a row is tapped, and plays one example at a time when a row's child view is tapped, using
 * the AudioUtils player singleton. The fields exampleBean, selectPos and lastPlayItem track which
 * row model and adapter positions belong to the current playback. Playback is stopped and that row
 * is reset on pause, on stopPlayer, or on certain stage strings. upProgress writes player progress
 * into the current row's model and redraws it. initView must run before any of these calls.
 */
package app.ui.anchor

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ui.adapter.ExampleAdapter
import app.ui.base.BaseFragment
import app.util2.AudioUtils
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lzx.starrysky.SongInfo
import com.pridenix.convertvoice.R
import com.pridenix.convertvoice.entity.ExampleListEntity
import com.pridenix.convertvoice.ui.VoiceExampleActivity
import kotlinx.android.synthetic.main.fragment_main_example_list.*

class ExampleListFragment : BaseFragment() {

    private var exampleBean: ExampleListEntity.Example? = null
    // Adapter position of the row last started, used to redraw it when another row starts; -1
    // means nothing has been started yet.
    private var selectPos: Int = -1
    private var entity: ExampleListEntity? = null
    private val mainExampleAdapter by lazy { ExampleAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.fragment_main_example_list
    }

    override fun errorRetry() {
    }

    override fun initView(layout: FrameLayout?, savedInstanceState: Bundle?) {
        // The entity is read from the arguments under the tab fragment's key; if it is absent it
        // stays null and the empty view is shown below.
        entity = arguments?.getSerializable(ExampleTabFragment.EXTRA_TYPE_KEY) as ExampleListEntity?
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        rvList.layoutManager = LinearLayoutManager(hostActivity)
        rvList.adapter = mainExampleAdapter
        // Avoid the change animation flashing rows on every progress update
        (rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mainExampleAdapter.setOnItemClickListener(OnItemClickListener { _, _, i ->
            val intent = Intent(hostActivity, VoiceExampleActivity::class.java)
            // The tapped example is sent to the detail activity under EXTRA_DATA_KEY.
            intent.putExtra(EXTRA_DATA_KEY, entity!!.example_list[i])
            startActivity(intent)
        })
        mainExampleAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, _, i ->
            entity?.let {
                // Set before branching so that resetPlayingState and upProgress redraw this row.
                lastPlayItem = i
                exampleBean = it.example_list[i]
                // Any running audio is stopped first, both when toggling this row off and when
                // switching rows.
                if (AudioUtils.getInstance().isPlaying()) {
                    AudioUtils.getInstance().stopMusic()
                }
                // Tapping the row that is already playing acts as stop, so only its state is
                // reset.
                if (exampleBean!!.isPlaying) {
                    resetPlayingState()
                } else {
                    // Otherwise every row model is cleared so that at most one row is marked
                    // playing, with progress 0 out of duration 100 as the idle state.
                    for (index in 0 until it.example_list.size) {
                        it.example_list[index].isPlaying = false
                        it.example_list[index].progress = 0
                        it.example_list[index].duration = 100
                    }
                    exampleBean!!.isPlaying = true
                    mainExampleAdapter.notifyItemChanged(i)
                    // Redraws the previously started row so it loses its playing look; this is
                    // skipped on the first play, when selectPos is -1.
                    if (selectPos >= 0) {
                        mainExampleAdapter.notifyItemChanged(selectPos)
                    }
                    selectPos = i
                    // The song id is the example id as text, for example id 42 becomes "42".
                    val songInfo = SongInfo()
                    songInfo.songUrl = exampleBean!!.example_url
                    songInfo.songId = exampleBean!!.id.toString()
                    AudioUtils.getInstance().playSingleMusic(songInfo)
                }
            }
        })
        // A null entity and an empty list both show the empty view.
        if (entity?.example_list.isNullOrEmpty()) {
            showNothingDefault()
        } else {
            mainExampleAdapter.setList(entity!!.example_list)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Audio is stopped when the page is no longer in the foreground, and the row returns to idle.
    override fun onPause() {
        super.onPause()
        if (AudioUtils.getInstance().isPlaying()) {
            AudioUtils.getInstance().stopMusic()
        }
        resetPlayingState()
    }

    fun stopPlayer() {
        if (AudioUtils.getInstance().isPlaying()) {
            AudioUtils.getInstance().stopMusic()
        }
        resetPlayingState()
    }

    // "IDEA" and "ERROR" both reset the playing row; any other stage string is ignored.
    fun onStageChange(stage: String) {
        when (stage) {
            "IDEA" -> {
                resetPlayingState()
            }
            "ERROR" -> {
                resetPlayingState()
            }
        }
    }

    // Resets only the model held in exampleBean and redraws lastPlayItem, so it does nothing
    // before the first play.
    private fun resetPlayingState() {
        if (exampleBean != null) {
            exampleBean!!.isPlaying = false
            exampleBean!!.progress = 0
            exampleBean!!.duration = 100
            mainExampleAdapter.notifyItemChanged(lastPlayItem)
        }
    }

    private var lastPlayItem = -1
    // The Long values are narrowed to Int before they are stored; for example upProgress(3000,
    // 12000) sets progress 3000 with duration 12000 on the current row.
    fun upProgress(position: Long, duration: Long) {
        if (exampleBean != null) {
            exampleBean!!.duration = duration.toInt()
            exampleBean!!.progress = position.toInt()
            mainExampleAdapter.notifyItemChanged(lastPlayItem)
        }
    }

    companion object {
        const val EXTRA_DATA_KEY = "example_data"
    }
}

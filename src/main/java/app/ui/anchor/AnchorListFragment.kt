/*
 * Shows the list of anchor examples passed in the fragment arguments and lets the user play one
 * example at a time through the shared AudioUtils player. Playback state is stored on the list
 * items themselves (isPlaying, progress, duration), and rows are redrawn by adapter position. The
 * row last tapped for play is remembered in anchorBean and selectPos. upProgress, stopPlay and
 * onStageChange all act on that row. onPause stops the player and resets the row, and a tvUse
 * click hands the item to the host AnchorActivity.
 */
package app.ui.anchor

import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.lzx.starrysky.SongInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.pridenix.convertvoice.R
import app.ui.adapter.AnchorAdapter
import app.ui.base.BaseFragment
import com.pridenix.convertvoice.entity.AnchorListEntity
import com.pridenix.convertvoice.ui.AnchorActivity
import app.util2.AudioUtils

class AnchorListFragment : BaseFragment() {

    /**
     * Read from the arguments in initView; if it is null, or its example_list is null or empty,
     * the empty view is shown instead of the list.
     */
    private var anchorEntity: AnchorListEntity? = null
    private var anchorBean: AnchorListEntity.Example? = null

    private val anchorAdapter by lazy { AnchorAdapter() }

    /**
     * Row marked playing by the previous play click, so it can be redrawn as stopped; -1 means no
     * row has been played yet.
     */
    private var lastPlayItem = -1
    /**
     * Adapter position of anchorBean; stays -1 until the first playButton click, and the later
     * notifyItemChanged calls use it.
     */
    private var selectPos = -1

    override fun getLayoutId(): Int = R.layout.fragment_anchor_list

    /** 停止播放时重置当前、UI */
    private fun stopPlay() {
        // Before any play click anchorBean is null and nothing is reset; progress 0 with duration
        // 100 is the idle state that play clicks also give every item.
        anchorBean?.let { item ->
            item.isPlaying = false
            item.progress = 0
            item.duration = 100
            anchorAdapter.notifyItemChanged(selectPos)
        }
    }

    override fun onPause() {
        super.onPause()
        // The player is stopped only if it reports playing, but the row is reset either way so the
        // UI ends up idle.
        if (AudioUtils.getInstance().isPlaying) {
            AudioUtils.getInstance().stopMusic()
        }
        stopPlay()
    }

    fun onStageChange(stage: String) {
        // Only the "ERROR" and "IDEA" stage strings reset the row; every other stage is ignored.
        when (stage) {
            "ERROR", "IDEA" -> {
                stopPlay()
            }
        }
    }


    override fun initView(layout: FrameLayout?, savedInstanceState: Bundle?) {

        // With the nullable cast, a missing argument gives null, but a value of another type
        // throws ClassCastException.
        anchorEntity = arguments?.getSerializable("anchor_type") as AnchorListEntity?

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

        // Refresh and load more are both off because the list comes entirely from the arguments.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)


        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager =
            LinearLayoutManager(hostActivity)
        // The cast below assumes the default SimpleItemAnimator, and turning off change animations
        // keeps the frequent notifyItemChanged calls from upProgress from cross-fading the row.
        requireView().findViewById<RecyclerView>(R.id.rvList).adapter = anchorAdapter
        (requireView().findViewById<RecyclerView>(R.id.rvList).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // selectPos and anchorBean follow playButton clicks only, so a tvUse click does not
        // retarget later stopPlay and upProgress calls.
        anchorAdapter.setOnItemChildClickListener { adapter, view, position ->
            anchorEntity?.let { entity ->

                when (view.id) {
                    R.id.playButton -> {
                        selectPos = position
                        anchorBean = entity.example_list[position]
                        // Any playing audio is stopped first, so tapping the playing row stops it
                        // and tapping another row switches to it.
                        if (AudioUtils.getInstance().isPlaying) {
                            AudioUtils.getInstance().stopMusic()
                        }
                        // A second tap on the row that is already playing acts as stop.
                        if (anchorBean!!.isPlaying) {
                            stopPlay()
                        } else {

                            (0 until entity.example_list.size).forEach { position ->
                                entity.example_list[position].isPlaying = false
                                // Every item is reset so that only one row is ever marked playing;
                                // e.g. with row 2 playing and row 0 tapped, all are cleared, row 0
                                // is set, and rows 0 and 2 are redrawn.
                                entity.example_list[position].progress = 0
                                entity.example_list[position].duration = 100
                            }


                            anchorBean!!.isPlaying = true


                            anchorAdapter.notifyItemChanged(position)

                            if (lastPlayItem >= 0) {

                                anchorAdapter.notifyItemChanged(lastPlayItem)

                            }
                            lastPlayItem = position

                            // The player gets the item's example_url as songUrl and its id as
                            // songId.
                            val build = SongInfo().apply {
                                songUrl = anchorBean!!.example_url
                                songId = anchorBean!!.id.toString()
                            }
                            AudioUtils.getInstance().playSingleMusic(build)
                        }
                    }

                    // The host activity must be an AnchorActivity, or this cast throws.
                    R.id.tvUse -> {
                        (activity as AnchorActivity).useAnchor(entity.example_list[position])
                    }

                }
            }
        }


        anchorEntity?.let { entity ->
            if (entity.example_list.isNullOrEmpty()) {

                showNothingDefault()
            } else {
                anchorAdapter.setList(entity.example_list)
            }
        } ?: kotlin.run {

            showNothingDefault()
        }

    }

    /**
     * Progress is written to the last tapped row whatever song the player reports, and the call
     * does nothing before the first play click.
     */
    fun upProgress(playingPosition: Long, duration: Long) {
        anchorBean?.let { item ->
            item.duration = duration.toInt()
            item.progress = playingPosition.toInt()

            anchorAdapter.notifyItemChanged(selectPos)
        }
    }

    override fun errorRetry() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

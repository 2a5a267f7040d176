// Stand-in for StarrySky's PlayerControl (not served on Maven Central): only the members this app calls,
// playing through android.media.MediaPlayer.
package com.lzx.starrysky.control

import android.media.MediaPlayer
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.playback.PlaybackStage

class PlayerControl internal constructor() {
    private var player: MediaPlayer? = null
    private var prepared = false // true from onPrepared until reset/stop/error
    private var current: SongInfo? = null
    private val listeners = LinkedHashMap<String, OnPlayerEventListener>()
    private val state = MutableLiveData<PlaybackStage>()

    fun playMusicByInfo(info: SongInfo) {
        current = info
        prepared = false
        val mp = player?.apply { reset() } ?: MediaPlayer().also { player = it }
        mp.setOnPreparedListener {
            prepared = true
            it.start()
            emit(PlaybackStage.PLAYING)
        }
        // This stub only ever emits PLAYING, PAUSE, STOP, IDEA and ERROR. It never sends
        // BUFFERING, unlike StarrySky, which reports that stage while its player buffers.
        mp.setOnCompletionListener { emit(PlaybackStage.IDEA) }
        mp.setOnErrorListener { _, what, extra ->
            prepared = false
            emit(PlaybackStage.ERROR, "MediaPlayer error what=$what extra=$extra")
            true
        }
        try {
            mp.setDataSource(info.songUrl)
            mp.prepareAsync()
        } catch (e: Exception) {
            mp.reset()
            emit(PlaybackStage.ERROR, e.message ?: e.toString())
        }
    }

    fun isPlaying(): Boolean = prepared && player?.isPlaying == true

    fun pauseMusic() {
        val mp = player ?: return
        if (prepared && mp.isPlaying) {
            mp.pause()
            emit(PlaybackStage.PAUSE)
        }
    }

    fun restoreMusic() {
        val mp = player ?: return
        if (prepared && !mp.isPlaying) {
            mp.start()
            emit(PlaybackStage.PLAYING)
        }
    }

    fun stopMusic() {
        val mp = player ?: return
        prepared = false
        mp.reset() // also aborts a pending prepareAsync
        emit(PlaybackStage.STOP)
    }

    fun seekTo(pos: Long) {
        if (prepared) player?.seekTo(pos.toInt())
    }

    fun addPlayerEventListener(listener: OnPlayerEventListener?, tag: String) {
        if (listener != null) listeners[tag] = listener
    }

    fun removePlayerEventListener(tag: String?) {
        listeners.remove(tag)
    }

    fun playbackState(): MutableLiveData<PlaybackStage> = state

    fun getPlayingPosition(): Long = if (prepared) player?.currentPosition?.toLong() ?: 0L else 0L

    fun getDuration(): Long = if (prepared) (player?.duration?.toLong() ?: 0L).coerceAtLeast(0L) else 0L

    private fun emit(stage: String, errorMsg: String? = null) {
        val playbackStage = PlaybackStage(stage, current, errorMsg)
        listeners.values.toList().forEach { it.onPlaybackStageChange(playbackStage) }
        if (Looper.myLooper() == Looper.getMainLooper()) state.value = playbackStage else state.postValue(playbackStage)
    }
}

// Stand-in for StarrySky (not served on Maven Central): only the members this app calls.
package com.lzx.starrysky.playback

import com.lzx.starrysky.SongInfo

class PlaybackStage(val stage: String, val songInfo: SongInfo?, val errorMsg: String?) {
    companion object {
        const val IDEA = "IDEA"
        const val PLAYING = "PLAYING"
        const val PAUSE = "PAUSE"
        const val STOP = "STOP"
        const val BUFFERING = "BUFFERING"
        const val ERROR = "ERROR"
    }
}

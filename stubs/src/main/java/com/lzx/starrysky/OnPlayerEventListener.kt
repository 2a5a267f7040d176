// Stand-in for StarrySky (not served on Maven Central): only the members this app calls.
package com.lzx.starrysky

import com.lzx.starrysky.playback.PlaybackStage

interface OnPlayerEventListener {
    fun onPlaybackStageChange(stage: PlaybackStage)
}

/*
 * Maps StarrySky stage changes for a keyed player listener onto the caller's OnPlayBackListener
 * and the shared progress timer. Stages IDEA, PAUSE, STOP, PLAYING and ERROR are reported as
 * "IDEA", "PAUSE", "PAUSE", "PLAYING" and "ERROR". Only PLAYING starts progress updates; the other
 * four stop them, and any other stage is ignored with no callback and no timer change.
 */
package app.util2;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.playback.PlaybackStage;
import com.lzx.starrysky.utils.TimerTaskManager;

import org.jetbrains.annotations.NotNull;

public final class PlayStateListener implements OnPlayerEventListener {
    public final AudioUtils.OnPlayBackListener listener;
    public final TimerTaskManager manager;

    public PlayStateListener(AudioUtils.OnPlayBackListener listener, TimerTaskManager manager) {
        this.listener = listener;
        this.manager = manager;
    }

    @Override
    public void onPlaybackStageChange(@NotNull PlaybackStage stateInfo) {
        // A string switch compares with equals, so stage names must match exactly; a null stage
        // throws NullPointerException.
        switch (stateInfo.getStage()) {
            case "IDEA" :
                Logger.d("AudioUtils", "IDEA");
                this.listener.onStateChange("IDEA");
                this.manager.stopToUpdateProgress();
                return;
            case "PAUSE" :
            case "STOP" :
                Logger.d("AudioUtils", "PAUSESTOP");
                // STOP is folded into "PAUSE", so listeners cannot tell the two apart.
                this.listener.onStateChange("PAUSE");
                this.manager.stopToUpdateProgress();
                return;
            case "PLAYING" :
                Logger.d("AudioUtils", "PLAYING");
                this.listener.onStateChange("PLAYING");
                this.manager.startToUpdateProgress();
                return;
            case "ERROR" :
                // The error message is only logged; the listener receives just "ERROR".
                Logger.d("AudioUtils", "ERROR:" + stateInfo.getErrorMsg());
                this.listener.onStateChange("ERROR");
                this.manager.stopToUpdateProgress();
                return;
            default :
                return;
        }
    }
}

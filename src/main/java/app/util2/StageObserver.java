/*
 * LiveData observer used by playBackByLife that turns StarrySky playback stages into the caller's
 * state strings and starts or stops the shared progress timer. Only PLAYING starts updates; STOP
 * is reported as "PAUSE", and unknown stages are ignored. It matches PlayStateListener except on
 * ERROR, where it also stops the player and shows a toast before notifying the listener.
 */
package app.util2;

import androidx.lifecycle.Observer;

import app.util2.toast.ToastUtils;

import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.playback.PlaybackStage;
import com.lzx.starrysky.utils.TimerTaskManager;

public final class StageObserver implements Observer<PlaybackStage> {
    public final AudioUtils.OnPlayBackListener listener;
    public final TimerTaskManager manager;

    public StageObserver(AudioUtils.OnPlayBackListener listener, TimerTaskManager manager) {
        this.listener = listener;
        this.manager = manager;
    }

    @Override
    public final void onChanged(PlaybackStage t) {
        switch (t.getStage()) {
            case "IDEA" :
                Logger.d("AudioUtils", "IDEA");
                this.listener.onStateChange("IDEA");
                this.manager.stopToUpdateProgress();
                return;
            case "PAUSE" :
            case "STOP" :
                Logger.d("AudioUtils", "PAUSESTOP");
                this.listener.onStateChange("PAUSE");
                this.manager.stopToUpdateProgress();
                return;
            case "PLAYING" :
                Logger.d("AudioUtils", "PLAYING");
                this.listener.onStateChange("PLAYING");
                this.manager.startToUpdateProgress();
                return;
            case "ERROR" :
                Logger.d("AudioUtils", "ERROR:" + t.getErrorMsg());
                // Stopping playback first means the player is no longer running by the time the
                // listener hears "ERROR".
                StarrySky.with().stopMusic();
                ToastUtils.show("");
                this.listener.onStateChange("ERROR");
                this.manager.stopToUpdateProgress();
                return;
            default :
                return;
        }
    }
}

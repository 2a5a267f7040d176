/*
 * Progress task installed by AudioUtils.playBackByLife; each run reads the current playing
 * position and duration from StarrySky, logs both, and passes them unchanged to the listener's
 * onProgress.
 */
package app.util2;

import com.lzx.starrysky.StarrySky;

public final class LifecycleProgressRunnable implements Runnable {
    public final AudioUtils.OnPlayBackListener listener;

    public LifecycleProgressRunnable(AudioUtils.OnPlayBackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        long progress = StarrySky.with().getPlayingPosition();
        long duration = StarrySky.with().getDuration();
        Logger.d("AudioUtils", "onPlayPlan+" + progress + "+" + duration);
        this.listener.onProgress(progress, duration);
    }
}

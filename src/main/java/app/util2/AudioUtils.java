/*
 * Wraps the StarrySky player behind one lazily created AudioUtils reached through getInstance; the
 * transport methods forward straight to StarrySky.with(). The two playBack methods each create a
 * TimerTaskManager bound to the given lifecycle and attach a stage handler that shares it. On
 * PLAYING the handler starts the manager's progress task, and on idle, pause, stop or error it
 * stops it. The task reports position and duration to the caller's OnPlayBackListener.
 */
package app.util2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.utils.TimerTaskManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

/**
 * 音频播放控制
 */
public final class AudioUtils {

    /**
     * State strings passed to onStateChange are "IDEA", "PAUSE", "PLAYING" and "ERROR".
     */
    public interface OnPlayBackListener {
        void onProgress(long position, long duration);

        void onStateChange(@NotNull String str);
    }

    /**
     * Built on first getValue by AudioUtilsInitializer; SYNCHRONIZED mode lets only one thread
     * create it.
     */
    @NotNull
    public static final Lazy<AudioUtils> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AudioUtilsInitializer.INSTANCE);
    public static final Companion companion = new Companion();

    @NotNull
    public static AudioUtils getInstance() {
        return companion.getInstance();
    }

    public AudioUtils() {
    }

    public final boolean isPlaying() {
        return StarrySky.with().isPlaying();
    }

    public final void pauseMusic() {
        StarrySky.with().pauseMusic();
    }

    public final void restoreMusic() {
        StarrySky.with().restoreMusic();
    }

    public final void stopMusic() {
        StarrySky.with().stopMusic();
    }

    public final void seekTo(long progress) {
        StarrySky.with().seekTo(progress);
    }

    public final void playSingleMusic(@NotNull SongInfo songInfo) {
        StarrySky.with().playMusicByInfo(songInfo);
    }

    /**
     * str is the key the listener is registered under; pass the same key to removeListener to
     * detach it. Each call builds a new timer and listener, so calls with different keys add more
     * listeners.
     */
    public final void playBack(@NotNull String str, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        TimerTaskManager timerTaskManager = new TimerTaskManager();
        timerTaskManager.bindLifecycle(lifecycle);
        StarrySky.with().addPlayerEventListener(new PlayStateListener(onPlayBackListener, timerTaskManager), str);
        timerTaskManager.setUpdateProgressTask(new ProgressRunnable(onPlayBackListener));
    }

    public final void playBackByLife(@NotNull LifecycleOwner owner, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        TimerTaskManager timerTaskManager = new TimerTaskManager();
        timerTaskManager.bindLifecycle(lifecycle);
        // The stage comes through LiveData observed with owner, so no key is involved and the
        // observer is removed when the owner is destroyed.
        StarrySky.with().playbackState().observe(owner, new StageObserver(onPlayBackListener, timerTaskManager));
        timerTaskManager.setUpdateProgressTask(new LifecycleProgressRunnable(onPlayBackListener));
    }

    public final void removeListener(@NotNull String str) {
        StarrySky.with().removePlayerEventListener(str);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final AudioUtils getInstance() {
            return AudioUtils.instance.getValue();
        }
    }

}

package app.util2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.utils.TimerTaskManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

/**
 * 音频播放控制
 */
public final class AudioUtils {

    public interface OnPlayBackListener {
        void onProgress(long position, long duration);

        void onStateChange(@NotNull String str);
    }

    @NotNull
    public static final Lazy<AudioUtils> instance = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, AudioUtilsInitializer.INSTANCE);
    public static final Companion companion = new Companion();

    public AudioUtils() {
    }

    public final boolean isPlaying() {
        return e.h.a.f_2.k().g();
    }

    public final void pauseMusic() {
        e.h.a.f_2.k().v();
    }

    public final void restoreMusic() {
        e.h.a.f_2.k().r();
    }

    public final void stopMusic() {
        e.h.a.f_2.k().c();
    }

    public final void seekTo(long progress) {
        e.h.a.f_2.k().a(progress);
    }

    public final void playSingleMusic(@NotNull SongInfo songInfo) {
        e.h.a.f_2.k().c(songInfo);
    }

    public final void playBack(@NotNull String str, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        TimerTaskManager timerTaskManager = new TimerTaskManager();
        timerTaskManager.a(lifecycle);
        e.h.a.f_2.k().a(new PlayStateListener(onPlayBackListener, timerTaskManager), str);
        timerTaskManager.a(new ProgressRunnable(onPlayBackListener));
    }

    public final void playBackByLife(@NotNull LifecycleOwner owner, @NotNull Lifecycle lifecycle, @NotNull OnPlayBackListener onPlayBackListener) {
        TimerTaskManager timerTaskManager = new TimerTaskManager();
        timerTaskManager.a(lifecycle);
        e.h.a.f_2.k().q().observe(owner, new StageObserver(onPlayBackListener, timerTaskManager));
        timerTaskManager.a(new LifecycleProgressRunnable(onPlayBackListener));
    }

    public final void removeListener(@NotNull String str) {
        e.h.a.f_2.k().h(str);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final AudioUtils getInstance() {
            Lazy instanceLazy = AudioUtils.instance;
            Companion companion = AudioUtils.companion;
            return (AudioUtils) instanceLazy.getValue();
        }
    }

}

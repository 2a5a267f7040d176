package app.util2;

import com.lzx.starrysky.utils.TimerTaskManager;

import org.jetbrains.annotations.NotNull;

public final class PlayStateListener implements e.h.a.c_2 {
    public final AudioUtils.OnPlayBackListener $listener;
    public final TimerTaskManager $manager;

    public PlayStateListener(AudioUtils.OnPlayBackListener $listener, TimerTaskManager $manager) {
        this.$listener = $listener;
        this.$manager = $manager;
    }

    @Override
    public void a(@NotNull e.h.a.m.i_2 stateInfo) {
        switch (stateInfo.c()) {
            case "IDEA" :
                Logger.d("AudioUtils", "IDEA");
                this.$listener.onStateChange("IDEA");
                this.$manager.c();
                return;
            case "PAUSE" :
            case "STOP" :
                Logger.d("AudioUtils", "PAUSESTOP");
                this.$listener.onStateChange("PAUSE");
                this.$manager.c();
                return;
            case "PLAYING" :
                Logger.d("AudioUtils", "PLAYING");
                this.$listener.onStateChange("PLAYING");
                this.$manager.b();
                return;
            case "ERROR" :
                Logger.d("AudioUtils", "ERROR:" + stateInfo.a());
                this.$listener.onStateChange("ERROR");
                this.$manager.c();
                return;
            default :
                return;
        }
    }
}

package app.util2;

import androidx.lifecycle.Observer;

import app.util2.toast.ToastUtils;

import com.lzx.starrysky.utils.TimerTaskManager;

public final class StageObserver<T> implements Observer<e.h.a.m.i_2> {
    public final AudioUtils.OnPlayBackListener $listener;
    public final TimerTaskManager $manager;

    public StageObserver(AudioUtils.OnPlayBackListener $listener, TimerTaskManager $manager) {
        this.$listener = $listener;
        this.$manager = $manager;
    }

    @Override
    public final void onChanged(e.h.a.m.i_2 t) {
        switch (t.c()) {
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
                Logger.d("AudioUtils", "ERROR:" + t.a());
                e.h.a.f_2.k().c();
                ToastUtils.show("");
                this.$listener.onStateChange("ERROR");
                this.$manager.c();
                return;
            default :
                return;
        }
    }
}

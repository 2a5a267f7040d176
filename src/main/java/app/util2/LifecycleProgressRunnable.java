package app.util2;

public final class LifecycleProgressRunnable implements Runnable {
    public final AudioUtils.OnPlayBackListener $listener;

    public LifecycleProgressRunnable(AudioUtils.OnPlayBackListener $listener) {
        this.$listener = $listener;
    }

    @Override
    public final void run() {
        long progress = e.h.a.f_2.k().I();
        long duration = e.h.a.f_2.k().i();
        Logger.d("AudioUtils", "onPlayPlan+" + progress + "+" + duration);
        this.$listener.onProgress(progress, duration);
    }
}

// Stand-in for StarrySky's TimerTaskManager (not served on Maven Central): only the members this app calls.
package com.lzx.starrysky.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Runs the progress task on the main looper every second while started. */
class TimerTaskManager {
    private val handler = Handler(Looper.getMainLooper())
    private var task: Runnable? = null
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            task?.run()
            handler.postDelayed(this, 1000L)
        }
    }

    private val destroyObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                removeUpdateProgressTask()
            }
        }
    }

    fun bindLifecycle(lifecycle: Lifecycle?) {
        lifecycle?.addObserver(destroyObserver)
    }

    fun setUpdateProgressTask(task: Runnable?) {
        this.task = task
    }

    fun startToUpdateProgress() {
        handler.removeCallbacks(tick)
        running = true
        if (Looper.myLooper() == Looper.getMainLooper()) tick.run() else handler.post(tick)
    }

    fun stopToUpdateProgress() {
        running = false
        handler.removeCallbacks(tick)
    }

    fun removeUpdateProgressTask() {
        stopToUpdateProgress()
        task = null
    }
}

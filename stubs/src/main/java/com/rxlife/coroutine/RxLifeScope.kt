// Stand-in for rxlife-coroutine (not served on Maven Central): only the members this app calls.
package com.rxlife.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RxLifeScope() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** A scope cancelled when [owner] reaches ON_DESTROY. */
    constructor(owner: LifecycleOwner) : this() {
        val lifecycle = owner.lifecycle
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            scope.cancel()
        } else {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        scope.cancel()
                    }
                }
            })
        }
    }

    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launch(block, null)

    fun launch(block: suspend CoroutineScope.() -> Unit, onError: ((Throwable) -> Unit)?): Job = scope.launch {
        try {
            block()
        } catch (e: Throwable) {
            // Cancellation is not an error; anything else goes to onError (on Main).
            if (e !is CancellationException) {
                if (onError != null) onError(e) else e.printStackTrace()
            }
        }
    }
}

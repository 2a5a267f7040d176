// Stand-in for rxlife-coroutine's `LifecycleOwner.rxLifeScope` extension (not served on Maven Central).
@file:JvmName("RxLifeScopeExt")
package androidx.lifecycle

import com.rxlife.coroutine.RxLifeScope
import java.util.WeakHashMap

private val scopes = WeakHashMap<LifecycleOwner, RxLifeScope>()

/** One RxLifeScope per owner, cancelled at the owner's ON_DESTROY. */
val LifecycleOwner.rxLifeScope: RxLifeScope
    get() = synchronized(scopes) { scopes.getOrPut(this) { RxLifeScope(this) } }

/*
 * Zero-argument function used as the lazy initializer of AudioUtils.instance; each invoke builds a
 * new AudioUtils, but the lazy holder calls it only once.
 */
package app.util2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AudioUtilsInitializer extends Lambda<AudioUtils> implements Function0<AudioUtils> {
    public static final AudioUtilsInitializer INSTANCE = new AudioUtilsInitializer();

    public AudioUtilsInitializer() {
        // 0 is the function's arity.
        super(0);
    }

    @Override
    @NotNull
    public final AudioUtils invoke() {
        return new AudioUtils();
    }
}

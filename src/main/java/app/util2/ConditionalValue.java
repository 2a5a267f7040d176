/*
 * Immutable pair of a flag and an optional value: valueOr returns the stored value when the flag
 * is set and the fallback otherwise, e.g. (false, "a").valueOr("b") gives "b".
 */
package app.util2;

import org.jetbrains.annotations.Nullable;

public final class ConditionalValue<T> {
    public final boolean flag;
    @Nullable
    public final T value;

    public final boolean getFlag() {
        return this.flag;
    }

    @Nullable
    public final <T> Object valueOr(@Nullable T other) {
        // With the flag set, the stored value is returned even when it is null.
        return this.flag ? this.value : other;
    }

    public ConditionalValue(boolean flag, @Nullable T value) {
        this.flag = flag;
        this.value = value;
    }
}

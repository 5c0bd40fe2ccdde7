// Stand-in for Fzzy Config's ValidatedCondition (me.fzzyhmstrs.fzzy_config.validation.misc): only what FSO and the stand-ins call.
package me.fzzyhmstrs.fzzy_config.validation.misc;

import java.util.function.BooleanSupplier;

import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

/** A value that applies only while its condition holds; otherwise the fallback is returned. */
public class ValidatedCondition<T> extends ValidatedField<T> {
    private final BooleanSupplier condition;
    private final T fallback;

    public ValidatedCondition(T defaultValue, BooleanSupplier condition, T fallback) {
        super(defaultValue);
        this.condition = condition;
        this.fallback = fallback;
    }

    @Override
    public T get() {
        return condition.getAsBoolean() ? super.get() : fallback;
    }

    /** The stored value, whatever the condition says. */
    public T getUnconditional() {
        return super.get();
    }
}

// Stand-in for Fzzy Config's ValidatedField (me.fzzyhmstrs.fzzy_config.validation): only what FSO and the stand-ins call.
package me.fzzyhmstrs.fzzy_config.validation;

/**
 * Can be built directly and checks only a value's type, whereas Fzzy Config's ValidatedField is
 * abstract and its number types also enforce bounds.
 */
public class ValidatedField<T> {
    private final T defaultValue;
    private volatile T value;

    public ValidatedField(T defaultValue) {
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    public T getDefault() {
        return defaultValue;
    }

    /** Accepts a value of the default's type, a number of another width or an enum name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean trySet(Object input) {
        Object v = input;
        if (v != null && v.getClass() != defaultValue.getClass()) {
            if (defaultValue instanceof Enum<?> e) {
                try {
                    v = Enum.valueOf((Class) e.getDeclaringClass(), v instanceof Enum<?> n ? n.name() : v.toString());
                } catch (IllegalArgumentException ex) {
                    return false;
                }
            } else if (v instanceof Number n) {
                if (defaultValue instanceof Integer) v = n.intValue();
                else if (defaultValue instanceof Long) v = n.longValue();
                else if (defaultValue instanceof Float) v = n.floatValue();
                else if (defaultValue instanceof Double) v = n.doubleValue();
            }
        }
        if (v == null || v.getClass() != defaultValue.getClass()) {
            return false;
        }
        value = (T) v;
        return true;
    }
}

// Stand-in for DataFixerUpper's Codec (com.mojang.serialization): decodes and encodes values through DynamicOps.
package com.mojang.serialization;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Codec<T> {
    <A> DataResult<T> parse(DynamicOps<A> ops, A input);

    <A> DataResult<A> encodeStart(DynamicOps<A> ops, T value);

    Codec<Boolean> BOOL = new Codec<>() {
        @Override
        public <A> DataResult<Boolean> parse(DynamicOps<A> ops, A input) {
            return ops.getBooleanValue(input);
        }

        @Override
        public <A> DataResult<A> encodeStart(DynamicOps<A> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };

    Codec<Number> NUMBER = new Codec<>() {
        @Override
        public <A> DataResult<Number> parse(DynamicOps<A> ops, A input) {
            return ops.getNumberValue(input);
        }

        @Override
        public <A> DataResult<A> encodeStart(DynamicOps<A> ops, Number value) {
            return DataResult.success(ops.createNumeric(value));
        }
    };

    Codec<Integer> INT = NUMBER.xmap(Number::intValue, i -> i);

    Codec<Double> DOUBLE = NUMBER.xmap(Number::doubleValue, d -> d);

    Codec<String> STRING = new Codec<>() {
        @Override
        public <A> DataResult<String> parse(DynamicOps<A> ops, A input) {
            return ops.getStringValue(input);
        }

        @Override
        public <A> DataResult<A> encodeStart(DynamicOps<A> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };

    static Codec<Integer> intRange(int min, int max) {
        // Only decoding checks the range here, while DataFixerUpper's intRange checks on encoding
        // too.
        return INT.comapFlatMap(i -> i >= min && i <= max ? DataResult.success(i)
            : DataResult.error(() -> "Value " + i + " outside of range [" + min + ":" + max + "]"), i -> i);
    }

    static Codec<Double> doubleRange(double min, double max) {
        // As with intRange, encoding is not checked here, unlike DataFixerUpper.
        return DOUBLE.comapFlatMap(d -> d >= min && d <= max ? DataResult.success(d)
            : DataResult.error(() -> "Value " + d + " outside of range [" + min + ":" + max + "]"), d -> d);
    }

    default <S> Codec<S> comapFlatMap(Function<? super T, DataResult<S>> to, Function<? super S, ? extends T> from) {
        Codec<T> self = this;
        return new Codec<>() {
            @Override
            public <A> DataResult<S> parse(DynamicOps<A> ops, A input) {
                return self.parse(ops, input).flatMap(to);
            }

            @Override
            public <A> DataResult<A> encodeStart(DynamicOps<A> ops, S value) {
                return self.encodeStart(ops, from.apply(value));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super T, ? extends S> to, Function<? super S, ? extends T> from) {
        return comapFlatMap(t -> DataResult.success(to.apply(t)), from);
    }

    /**
     * DataFixerUpper returns a MapCodec here. This Codec reads one key of a whole object and
     * encodes to a one-key object.
     */
    default Codec<T> fieldOf(String name) {
        return optionalFieldOf(name).comapFlatMap(o -> o.map(DataResult::success)
            .orElseGet(() -> DataResult.error(() -> "No key " + name + " in map")), Optional::of);
    }

    default Codec<Optional<T>> optionalFieldOf(String name) {
        Codec<T> self = this;
        return new Codec<>() {
            @Override
            public <A> DataResult<Optional<T>> parse(DynamicOps<A> ops, A input) {
                return ops.getMap(input).flatMap(map -> map.containsKey(name)
                    ? self.parse(ops, map.get(name)).map(Optional::of) : DataResult.success(Optional.empty()));
            }

            @Override
            public <A> DataResult<A> encodeStart(DynamicOps<A> ops, Optional<T> value) {
                return value.isEmpty() ? DataResult.success(ops.createMap(Map.of()))
                    : self.encodeStart(ops, value.get()).map(a -> ops.createMap(Map.of(name, a)));
            }
        };
    }

    /**
     * Takes the place of RecordCodecBuilder for exactly two fields. Each must encode to a map, and
     * the two are merged, with the second's keys winning.
     */
    static <F, S, R> Codec<R> record(Codec<F> first, Function<R, F> getFirst, Codec<S> second,
        Function<R, S> getSecond, BiFunction<F, S, R> make) {
        return new Codec<>() {
            @Override
            public <A> DataResult<R> parse(DynamicOps<A> ops, A input) {
                return first.parse(ops, input).flatMap(f -> second.parse(ops, input).map(s -> make.apply(f, s)));
            }

            @Override
            public <A> DataResult<A> encodeStart(DynamicOps<A> ops, R value) {
                return first.encodeStart(ops, getFirst.apply(value)).flatMap(ops::getMap)
                    .flatMap(f -> second.encodeStart(ops, getSecond.apply(value)).flatMap(ops::getMap).map(s -> {
                        Map<String, A> map = new HashMap<>(f);
                        map.putAll(s);
                        return ops.createMap(map);
                    }));
            }
        };
    }
}

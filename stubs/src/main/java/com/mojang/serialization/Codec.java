/* Stand-in for DataFixerUpper's Codec: decodes a value from any DynamicOps format and encodes it back. */
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Integer> INT = primitive("Int", (ops, input) -> ops.getNumberValue(input).map(Number::intValue), DynamicOps::createNumeric);
    Codec<Float> FLOAT = primitive("Float", (ops, input) -> ops.getNumberValue(input).map(Number::floatValue), DynamicOps::createNumeric);
    Codec<Double> DOUBLE = primitive("Double", (ops, input) -> ops.getNumberValue(input).map(Number::doubleValue), DynamicOps::createNumeric);
    Codec<Boolean> BOOL = primitive("Bool", DynamicOps::getBooleanValue, DynamicOps::createBoolean);
    Codec<String> STRING = primitive("String", DynamicOps::getStringValue, DynamicOps::createString);

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = value -> value >= min && value <= max
                ? DataResult.success(value)
                : DataResult.error(() -> "Value " + value + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, false, null);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this, true, null).xmap(Optional::ofNullable, value -> value.orElse(null));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, true, defaultValue);
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<A> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(item -> element.parse(ops, item).result().ifPresentOrElse(values::add,
                            () -> errors.add(element.parse(ops, item).error().map(DataResult.Error::message).orElse("?"))));
                    // A failing element fails the whole list, with the messages joined by "; ",
                    // while DataFixerUpper keeps the elements that did decode as a partial result
                    // of the error.
                    return errors.isEmpty() ? DataResult.success(values) : DataResult.error(() -> String.join("; ", errors));
                });
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
                List<T> encoded = new ArrayList<>();
                for (A item : value) {
                    DataResult<T> result = element.encodeStart(ops, item);
                    // Encoding stops at the first failing element and returns only its error,
                    // while DataFixerUpper's list builder goes on through the list and gathers
                    // every element's error.
                    if (result.isError()) return result;
                    encoded.add(result.getOrThrow());
                }
                return DataResult.success(ops.createList(encoded.stream()));
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> base = this;
        return new Codec<>() {
            @Override
            public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
                return base.parse(ops, input).flatMap(a -> (DataResult<S>) to.apply(a));
            }

            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
                return ((DataResult<A>) from.apply(value)).flatMap(a -> base.encodeStart(ops, a));
            }
        };
    }

    private static <A> Codec<A> primitive(String name, PrimitiveReader<A> reader, PrimitiveWriter<A> writer) {
        return new Codec<>() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return reader.read((DynamicOps<Object>) ops, input);
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
                return DataResult.success((T) writer.write((DynamicOps<Object>) ops, value));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    interface PrimitiveReader<A> {
        DataResult<A> read(DynamicOps<Object> ops, Object input);
    }

    interface PrimitiveWriter<A> {
        Object write(DynamicOps<Object> ops, A value);
    }
}

// Stand-in for DataFixerUpper's record codec builder: a record encodes to a map of its fields.
package com.mojang.serialization.codecs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private void encodeInto(O value, Map<String, Object> out) {
        out.put(field.name(), field.codec().encode(getter.apply(value)));
    }

    @SuppressWarnings("unchecked")
    private F decodeFrom(Object tree) {
        // A field absent from the map is looked up as null and handed to the field's codec;
        // DataFixerUpper reports a missing field as an error result instead.
        return field.codec().decode(((Map<String, Object>) tree).get(field.name()));
    }

    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return Codec.of(tree -> constructor.apply(first.decodeFrom(tree), second.decodeFrom(tree)), value -> {
                Map<String, Object> out = new LinkedHashMap<>();
                for (RecordCodecBuilder<O, ?> field : List.of(first, second)) {
                    field.encodeInto(value, out);
                }
                return out;
            });
        }
    }
}

// Stand-in for DataFixerUpper's codec: encodes a value to a plain tree (numbers, strings, maps) and back.
package com.mojang.serialization;

public interface Codec<A> {
    /**
     * Decodes only a Long; DataFixerUpper's LONG accepts any number.
     */
    Codec<Long> LONG = of(Long.class::cast, value -> value);

    Object encode(A value);

    A decode(Object tree);

    static <A> Codec<A> of(java.util.function.Function<Object, A> decoder, java.util.function.Function<A, Object> encoder) {
        return new Codec<>() {
            public Object encode(A value) {
                return encoder.apply(value);
            }

            public A decode(Object tree) {
                return decoder.apply(tree);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}

// Stand-in for DataFixerUpper (no registry serves it): only what the mod and the host call.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Decoding only, from JSON: the host reads data-pack files with it. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> decoder) {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decoder.apply((JsonElement) input);
            }
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject object) {
                JsonElement value = object.get(name);
                return value == null ? DataResult.error("No key " + name + " in " + object) : parse(JsonOps.INSTANCE, value);
            }
        };
    }

    abstract class MapCodec<A> {
        public abstract DataResult<A> decode(JsonObject object);

        public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
            return RecordCodecBuilder.decoding(this::decode);
        }
    }
}

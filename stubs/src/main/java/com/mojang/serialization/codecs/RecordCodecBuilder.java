// Stand-in for DataFixerUpper (no registry serves it): only what the mod and the host call.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Function;

/** One field (or a whole record) read from a JSON object. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<JsonObject, DataResult<F>> decoder;

    private RecordCodecBuilder(Function<JsonObject, DataResult<F>> decoder) {
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> decoding(Function<JsonObject, DataResult<F>> decoder) {
        return new RecordCodecBuilder<>(decoder);
    }

    public DataResult<F> decode(JsonObject input) {
        return decoder.apply(input);
    }

    @SuppressWarnings("unchecked")
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        RecordCodecBuilder<O, O> record = (RecordCodecBuilder<O, O>) builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public <T> DataResult<O> parse(DynamicOps<T> ops, T input) {
                // The ops argument is ignored and the input is cast to JsonElement, so this codec
                // reads only JSON and has no encoding side, whereas DataFixerUpper's record codecs
                // work through any DynamicOps and also encode.
                JsonElement json = (JsonElement) input;
                return json.isJsonObject() ? record.decode(json.getAsJsonObject()) : DataResult.error("Not a JSON object: " + json);
            }
        };
    }

    public static final class Mu<O> {
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        public static final class Mu<O> {
        }
    }
}

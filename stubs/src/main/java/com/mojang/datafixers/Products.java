// Stand-in for Minecraft 1.20.1 (Mojang libraries) (no registry serves it): only what the mod and the host call.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface Products {
    record P1<F, T1>(App<F, T1> t1) {
        @SuppressWarnings("unchecked")
        public <R> App<F, R> apply(Applicative<F, ?> instance, Function<T1, R> function) {
            RecordCodecBuilder<Object, T1> field = (RecordCodecBuilder<Object, T1>) (Object) t1;
            return (App<F, R>) (Object) RecordCodecBuilder.<Object, R>decoding(input -> field.decode(input).map(function));
        }
    }
}

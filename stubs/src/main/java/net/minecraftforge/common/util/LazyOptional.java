// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return new LazyOptional<>(() -> null);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(supplier.get());
    }

    public boolean isPresent() {
        return resolve().isPresent();
    }
}

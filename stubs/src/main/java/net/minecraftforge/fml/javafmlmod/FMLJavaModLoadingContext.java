// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CONTEXT = new ThreadLocal<>();
    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        return CONTEXT.get();
    }

    /** The loader sets the context while it constructs a mod. */
    public static void set(FMLJavaModLoadingContext context) {
        CONTEXT.set(context);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}

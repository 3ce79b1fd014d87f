// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ThreadLocal<ModLoadingContext> CONTEXT = ThreadLocal.withInitial(ModLoadingContext::new);
    private String activeModId = "minecraft";

    public static ModLoadingContext get() {
        return CONTEXT.get();
    }

    public void setActiveModId(String modId) {
        activeModId = modId;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        new ModConfig(type, spec, activeModId);
    }
}

// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The loader records each mod it found. */
    public void addLoadedMod(String modId) {
        loaded.add(modId);
    }
}

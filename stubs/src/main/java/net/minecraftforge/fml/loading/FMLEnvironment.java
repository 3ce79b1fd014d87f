// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The host runs an integrated server with its client in one process, as single player does. */
    public static Dist dist = Dist.CLIENT;
}

// Stand-in for Minecraft 1.20.1 (Mojang libraries) (no registry serves it): only what the mod and the host call.
package com.mojang.datafixers.kinds;

public interface Applicative<F, Mu> {
}

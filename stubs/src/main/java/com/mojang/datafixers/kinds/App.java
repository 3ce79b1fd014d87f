// Stand-in for Minecraft 1.20.1 (Mojang libraries) (no registry serves it): only what the mod and the host call.
package com.mojang.datafixers.kinds;

/** A type applied to a type constructor F; carries no state of its own. */
public interface App<F, A> {
}

// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity;

/** The kinds of entity the host spawns, by registry path. */
public final class EntityType<T extends Entity> {
    private final String id;

    public EntityType(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}

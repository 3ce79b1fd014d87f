// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public static final EntityType<Arrow> TYPE = new EntityType<>("arrow");

    public Arrow(Level level) {
        super(TYPE, level);
    }
}

// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0D;

    protected AbstractArrow(EntityType<?> type, Level level) {
        super(type, level);
    }

    public double m_36789_() {
        return baseDamage;
    }

    public void m_36781_(double value) {
        baseDamage = value;
    }
}

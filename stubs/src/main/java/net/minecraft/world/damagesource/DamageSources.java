// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources carry only the fixed tags shown; vanilla reads each type's tags from data, so there
 * fall, for one, is also tagged is_fall.
 */
public class DamageSources {
    public DamageSource m_269374_(Entity attacker) {
        return new DamageSource(new DamageType("thorns"), Set.of(), attacker, attacker);
    }

    public DamageSource m_269387_() {
        return new DamageSource(new DamageType("inFire"), Set.of(DamageTypeTags.f_268745_), null, null);
    }

    public DamageSource m_269233_() {
        return new DamageSource(new DamageType("lava"), Set.of(DamageTypeTags.f_268745_), null, null);
    }

    public DamageSource m_268989_() {
        return new DamageSource(new DamageType("fall"), Set.of(DamageSource.BYPASSES_ARMOR_FOR_HOST), null, null);
    }

    /** drown: what the air running out does. */
    public DamageSource drownForHost() {
        return new DamageSource(new DamageType("drown"), Set.of(DamageSource.BYPASSES_ARMOR_FOR_HOST), null, null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(new DamageType("mob"), Set.of(), mob, mob);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(new DamageType("player"), Set.of(), player, player);
    }

    public DamageSource m_269264_() {
        return new DamageSource(new DamageType("generic"), Set.of(DamageSource.BYPASSES_ARMOR_FOR_HOST), null, null);
    }
}

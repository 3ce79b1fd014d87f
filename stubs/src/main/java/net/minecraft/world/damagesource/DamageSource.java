// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /** Vanilla's bypasses_armor tag: fall, generic and the like skip armor; fire and mob blows do not. */
    public static final TagKey<DamageType> BYPASSES_ARMOR_FOR_HOST = TagKey.create("minecraft:bypasses_armor");

    private final DamageType type;
    private final Set<TagKey<DamageType>> tags;
    private final Entity causingEntity;
    private final Entity directEntity;

    public DamageSource(DamageType type, Set<TagKey<DamageType>> tags, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.tags = tags;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return tags.contains(tag);
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}

// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;

    public LootContext(RandomSource random, ResourceLocation queriedLootTableId) {
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public RandomSource m_230907_() {
        return random;
    }

    /** Forge: the id of the loot table being rolled. */
    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }
}

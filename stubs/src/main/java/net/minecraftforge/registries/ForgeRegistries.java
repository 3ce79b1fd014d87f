// Stand-in for Forge 47 (no registry serves it): only what the mod and the host call.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

/**
 * Only these six registries exist here, each made empty when the class loads; Forge holds many
 * more, and its vanilla ones, such as blocks and items, already hold the game's own entries.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "block"));
    public static final IForgeRegistry<Item> ITEMS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "item"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "mob_effect"));
    public static final IForgeRegistry<Attribute> ATTRIBUTES = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "attribute"));
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = RegistryManager.getOrCreate(new ResourceLocation("minecraft", "creative_mode_tab"));
    public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
            RegistryManager.getOrCreate(new ResourceLocation("forge", "global_loot_modifier_serializers"));

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.m_135788_(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }
}

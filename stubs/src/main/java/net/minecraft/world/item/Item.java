// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.rarity = properties.rarity;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** Forge: getMaxStackSize(ItemStack) */
    public int getMaxStackSize(ItemStack stack) {
        return maxStackSize;
    }

    /** Forge: getMaxDamage(ItemStack) */
    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    /** getRarity */
    public Rarity m_41460_(ItemStack stack) {
        // Returns the stored rarity whatever the stack holds; vanilla raises common and uncommon
        // to rare, and rare to epic, when the stack is enchanted.
        return rarity;
    }

    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescriptionId(ItemStack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** getName(ItemStack) */
    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5671_(stack));
    }

    /** getDestroySpeed: 1 for an item that is not the block's tool. */
    public float m_8102_(ItemStack stack, net.minecraft.world.level.block.state.BlockState state) {
        return 1.0F;
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) {
            if (maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }

        public Properties m_41497_(Rarity value) {
            rarity = value;
            return this;
        }

        /**
         * Marks nothing and returns the builder, so no item here is fire resistant, unlike
         * vanilla, which sets the item's fire-resistant flag.
         */
        public Properties m_41486_() {
            return this;
        }
    }
}

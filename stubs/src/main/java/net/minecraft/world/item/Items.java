// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the host offers, with vanilla's durability, attack, armor and stack figures. */
public class Items {
    /**
     * A plain item here, so its description id is item.minecraft.air; vanilla's air item takes the
     * air block's id, block.minecraft.air.
     */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("iron_sword", new SwordItem(5.0D, -2.4D, new Item.Properties().m_41503_(250)));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(6.0D, -2.4D, new Item.Properties().m_41503_(1561)));
    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(3.0D, -2.8D, 6.0F, new Item.Properties().m_41503_(250)));
    public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(4.0D, -2.8D, 8.0F, new Item.Properties().m_41503_(1561)));
    public static final Item f_42468_ = register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0.0F, 0.0F, new Item.Properties().m_41503_(165)));
    public static final Item f_42469_ = register("iron_chestplate", new ArmorItem(EquipmentSlot.CHEST, 6, 0.0F, 0.0F, new Item.Properties().m_41503_(240)));
    public static final Item f_42470_ = register("iron_leggings", new ArmorItem(EquipmentSlot.LEGS, 5, 0.0F, 0.0F, new Item.Properties().m_41503_(225)));
    public static final Item f_42471_ = register("iron_boots", new ArmorItem(EquipmentSlot.FEET, 2, 0.0F, 0.0F, new Item.Properties().m_41503_(195)));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    public static final Item f_42713_ = register("trident", new TridentItem(new Item.Properties().m_41503_(250)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    /**
     * A plain item here; vanilla's arrow is an ArrowItem.
     */
    public static final Item f_42412_ = register("arrow", new Item(new Item.Properties()));
    public static final Item f_42594_ = register("stone", new BlockItem(Blocks.f_50069_, new Item.Properties()));
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    public static final Item f_42583_ = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties()));
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    public static void bootstrap() {
    }
}

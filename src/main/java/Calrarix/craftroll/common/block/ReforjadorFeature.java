/*
 * Registers the reforjador block and its block item under the craftroll namespace and adds the
 * item to creative tabs. register must be given the mod event bus so that both deferred registers
 * and the tab listener are attached.
 */
package Calrarix.craftroll.common.block;

import Calrarix.craftroll.common.CraftRollCreativeTabs;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ReforjadorFeature {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "craftroll");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "craftroll");

    public static final RegistryObject<Block> REFORJADOR = BLOCKS.register("reforjador", () ->
            new ReforjadorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(3.5F).m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Item> REFORJADOR_ITEM = ITEMS.register("reforjador", () ->
            new BlockItem(REFORJADOR.get(), new Item.Properties().m_41487_(64).m_41497_(Rarity.UNCOMMON)));

    private ReforjadorFeature() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        modEventBus.addListener(ReforjadorFeature::addCreativeTab);
    }

    private static void addCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The vanilla tab is matched by key reference, while the mod's own tab is matched by
        // comparing m_135782_ with MAIN_TAB's id.
        if (event.getTabKey() == CreativeModeTabs.f_256791_
                || event.getTabKey().m_135782_().equals(CraftRollCreativeTabs.MAIN_TAB.getId())) {
            event.m_246326_(REFORJADOR_ITEM.get());
        }
    }
}

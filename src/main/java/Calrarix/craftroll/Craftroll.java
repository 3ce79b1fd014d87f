/*
 * Mod entry point: on construction it takes the mod event bus, registers the mod's items, feature,
 * creative tabs and loot modifiers on it, sets up networking, and registers Config.SPEC as the
 * common config.
 */
package Calrarix.craftroll;

import Calrarix.craftroll.common.CraftRollCreativeTabs;
import Calrarix.craftroll.common.CraftRollItems;
import Calrarix.craftroll.common.block.ReforjadorFeature;
import Calrarix.craftroll.common.loot.CraftRollLootModifiers;
import Calrarix.craftroll.network.NetworkHandler;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(Craftroll.MODID)
public class Craftroll {
    public static final String MODID = "craftroll";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Craftroll() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        CraftRollItems.ITEMS.register(modEventBus);
        ReforjadorFeature.register(modEventBus);
        CraftRollCreativeTabs.CREATIVE_TABS.register(modEventBus);
        CraftRollLootModifiers.register(modEventBus);

        NetworkHandler.register();
        // The COMMON type gives one config file used on both client and server. Reading
        // Config.SPEC here also runs Config's static setup, which builds the spec.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        LOGGER.info("CraftRoll cargado: crafteo, yunque y loot pueden tirar dados.");
    }
}

/*
 * Checks that the mod comes up inside the shared test game: its items, block, creative tab, loot
 * modifier codec, command root and HUD overlay are registered, and a value set in its common
 * config file reaches Config. Both tests use the one game TestGame boots, so the config test puts
 * the flag back in a finally block and leaves later tests with the default.
 */
package Calrarix.craftroll;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.common.CraftRollCreativeTabs;
import Calrarix.craftroll.common.CraftRollItems;
import Calrarix.craftroll.common.block.ReforjadorBlock;
import Calrarix.craftroll.common.block.ReforjadorFeature;
import Calrarix.craftroll.common.loot.CraftRollLootModifiers;
import Calrarix.craftroll.common.loot.GearLootReforgeModifier;

import host.Game;

import java.nio.file.Files;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ShieldItem;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void modLoadsWithItsRegistryObjectsAndSubscribers() {
        Game game = TestGame.get();
        assertTrue(ModList.get().isLoaded("craftroll"));
        assertInstanceOf(ShieldItem.class, CraftRollItems.EMBLEMA_CRAFTROLL.get());
        // Comparing the supplier's item with the registry lookup under
        // craftroll:martillo_de_hefesto proves the item is registered under exactly that id.
        assertEquals(CraftRollItems.MARTILLO_DE_HEFESTO.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("craftroll", "martillo_de_hefesto")));
        assertInstanceOf(ReforjadorBlock.class, ReforjadorFeature.REFORJADOR.get());
        assertTrue(CraftRollCreativeTabs.MAIN_TAB.isPresent());
        // Equality with the codec field means the registered loot modifier serializer is that
        // codec itself.
        assertEquals(GearLootReforgeModifier.CODEC, CraftRollLootModifiers.GEAR_LOOT_REFORGE.get());
        // Subscribers: the command tree (forge bus) and the HUD overlay (client mod bus) are in place.
        assertTrue(game.server.m_129892_().m_82094_().getRoot().getChild("craftroll") != null);
        assertTrue(game.overlays.containsKey(new ResourceLocation("craftroll", "d20_roll")));
    }

    @Test
    void valueWrittenToTheConfigFileReachesConfig() throws Exception {
        Game game = TestGame.get();
        String file = Files.readString(game.configDir().resolve("craftroll-common.toml"));
        // The file written at boot holds the default true, and the flip below is measured against
        // it.
        assertTrue(file.contains("enableMobDropRolls = true"));
        try {
            game.setConfig("enableMobDropRolls", false);
            assertFalse(Config.enableMobDropRolls);
        } finally {
            // Restored in finally so a failed assertion cannot leave mob drop rolls off for every
            // later test in the run.
            game.setConfig("enableMobDropRolls", true);
        }
        assertTrue(Config.enableMobDropRolls);
    }
}

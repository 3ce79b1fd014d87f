/*
 * Checks the mod's items as the client shows them. It covers the Hephaestus hammer tooltip as wear
 * and the mastery system change it, item and block names from the language file, that every model
 * and texture the shipped models name exists, the damage_stage property picking hammer models by
 * wear, and which items the creative tabs hold and in what order.
 */
package Calrarix.craftroll.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;
import Calrarix.craftroll.common.block.ReforjadorFeature;

import host.ClientActions;
import host.Game;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ItemsAsSeenTest {
    @AfterEach
    void leave() {
        TestGame.logoutAll();
    }

    private static List<String> tooltip(ItemStack stack) {
        // Each tooltip is built for a brand-new player, so no earlier test's player data affects
        // it.
        return ClientActions.tooltipLines(TestGame.get(), stack, TestGame.newPlayer()).stream().map(Component::getString).toList();
    }

    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()).toList();
    }

    @Test
    void hephaestusTooltipShowsCuriosHintThenBlessingAndMasteryOnlyWhenEnabled() {
        ItemStack hammer = new ItemStack(CraftRollItems.MARTILLO_DE_HEFESTO.get());
        List<String> fresh = tooltip(hammer);
        assertEquals(3, fresh.size());
        // A fresh hammer has three lines, the third stating its 64 uses.
        assertTrue(fresh.get(2).startsWith("64 usos. Repara un 35%"), fresh.get(2));

        // Damage 49 leaves 15 of 64 uses, the first damage at which the blessing lines appear,
        // taking the tooltip to six lines.
        hammer.m_41721_(49);
        List<String> blessed = tooltip(hammer);
        assertEquals(List.of("Martillo de Hefesto", "✦ Bendicion de Hefesto ✦", "Le quedan 15 usos o menos."),
                List.of(blessed.get(0), blessed.get(2), blessed.get(3)));
        assertEquals(6, blessed.size());

        Game game = TestGame.get();
        try {
            game.setConfig("enableMasterySystem", true);
            assertEquals("Requiere maestria de Herrero experto, caotico o legendario.", tooltip(hammer).get(1));
        } finally {
            game.setConfig("enableMasterySystem", false);
        }
    }

    @Test
    void itemsAndBlockAreNamedFromTheLanguageFile() {
        List<String> names = List.of(CraftRollItems.EMBLEMA_CRAFTROLL.get(), CraftRollItems.MARTILLO_DE_HEFESTO.get(),
                CraftRollItems.MARTILLO_DE_APRENDIZ.get(), ReforjadorFeature.REFORJADOR_ITEM.get()).stream()
                .map(item -> new ItemStack(item).m_41786_().getString()).toList();
        assertEquals(List.of("Emblema CraftRoll", "Martillo de Hefesto", "Martillo de Aprendiz", "Reforjador"), names);
    }

    @Test
    void everyModelAndTextureTheShippedModelsNameExists() {
        TestGame.get();
        // An empty list means nothing the models name is missing.
        assertEquals(List.of(), ClientActions.missingResources(Set.of("craftroll")));
    }

    /** The hammer's model stage at each damage, as the client reads the registered damage_stage property. */
    private static List<Float> stages(Item hammer, int... damages) {
        // The property is read as registered for this item; the stack is evaluated with null level
        // and entity and seed 0.
        ClampedItemPropertyFunction stage = ItemProperties.forItem(hammer).get(new ResourceLocation("craftroll", "damage_stage"));
        return Arrays.stream(damages).mapToObj(damage -> {
            ItemStack stack = new ItemStack(hammer);
            stack.m_41721_(damage);
            return stage.m_142187_(stack, null, null, 0);
        }).toList();
    }

    @Test
    void hammerModelsFollowTheirWear() {
        TestGame.get();
        // Stages step every 16 damage for this hammer: 15 is stage 0, 16 stage 1, 32 stage 2, 48
        // stage 3, 49 to 63 stage 4, and 64 goes back to 3.
        assertEquals(List.of(0.0F, 1.0F, 2.0F, 3.0F, 4.0F, 4.0F, 3.0F), stages(CraftRollItems.MARTILLO_DE_HEFESTO.get(), 15, 16, 32, 48, 49, 63, 64),
                "the last 15 uses show stage 4; a spent hammer falls back to 3");
        // The apprentice hammer steps every 10 damage.
        assertEquals(List.of(0.0F, 1.0F, 2.0F), stages(CraftRollItems.MARTILLO_DE_APRENDIZ.get(), 9, 10, 20));
    }

    @Test
    void craftRollTabHoldsTheItemsAndReforjadorAlsoGoesToFunctionalBlocks() {
        Game game = TestGame.get();
        ResourceLocation main = CraftRollCreativeTabs.MAIN_TAB.getId();
        // The main tab lists exactly these four ids in this order.
        assertEquals(List.of("craftroll:emblema_craftroll", "craftroll:martillo_de_hefesto", "craftroll:martillo_de_aprendiz", "craftroll:reforjador"),
                ids(game.tabContents.get(main)));
        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(main);
        // The stack the tab returns from this call must be the emblem shield.
        assertTrue(CraftRollItems.isEmblemaCraftRollShield(tab.m_40787_()));
        // The reforjador is also added to the vanilla functional blocks tab.
        assertEquals(List.of("craftroll:reforjador"), ids(game.tabContents.get(new ResourceLocation("minecraft", "functional_blocks"))));
    }
}

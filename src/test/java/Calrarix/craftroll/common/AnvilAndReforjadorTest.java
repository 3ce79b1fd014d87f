/*
 * Exercises the anvil and the Reforjador on fresh players in the shared game. It covers a rename
 * rerolling rolled gear, an anvil result taken outside the event being rolled on the next tick,
 * hammers in the right anvil slot or in Curios repairing and wearing, mastery gating each hammer,
 * and the placed Reforjador rerolling the held item for one hammer use. Each test seeds the
 * player's random with nextRoll just before the step that rolls. After each test all players are
 * logged out, so later ticks do no per-player work for them.
 */
package Calrarix.craftroll.common;

import static Calrarix.craftroll.TestGame.newPlayer;
import static Calrarix.craftroll.TestGame.nextRoll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;
import Calrarix.craftroll.common.block.ReforjadorBlock;

import host.AnvilActions;
import host.CraftActions;
import host.Game;
import host.Out;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AnvilAndReforjadorTest {
    /**
     * One game for the whole run, so anything a test leaves in it carries over to the tests after
     * it.
     */
    private static final Game GAME = TestGame.get();

    @AfterEach
    void leave() {
        TestGame.logoutAll();
    }

    /**
     * Reads an inventory slot by the same index the AnvilActions calls use for their left and
     * right slots.
     */
    private static ItemStack slot(ServerPlayer player, int slot) {
        return player.m_150109_().m_8020_(slot);
    }

    @Test
    void renamingRolledGearRerollsItAndKeepsTheTypedName() {
        ServerPlayer player = newPlayer();
        // Crafting rolls 18 and the rename rolls 17, so reading 17 afterwards proves the rename
        // rolled a second time.
        nextRoll(player, 18);
        CraftActions.craft(GAME, player, "minecraft:diamond_sword", 1);
        nextRoll(player, 17);
        AnvilActions.anvil(GAME, player, 0, -1, "Excalibur");
        ItemStack sword = slot(player, 0);
        assertEquals(17, sword.m_41783_().m_128451_("CraftRollRoll"));
        assertTrue(sword.m_41786_().getString().endsWith(" Excalibur"));
        // Splitting on spaces and subtracting one counts the spaces: "Prefix Excalibur" gives 1,
        // and a kept old prefix would give 2.
        assertEquals(1, sword.m_41786_().getString().split(" ").length - 1, "the old prefix was stripped");
    }

    @Test
    void anAnvilResultTakenWithoutTheEventIsRolledOnTheNextTick() {
        ServerPlayer player = newPlayer();
        GAME.give(player, "minecraft:diamond_sword", 1, 0);
        // The menu is built and filled by hand instead of through AnvilActions, so its result is
        // taken without the event the mod normally rolls on.
        AnvilMenu menu = new AnvilMenu(player.m_150109_(), player);
        player.f_36096_ = menu;
        menu.m_38853_(0).m_5852_(slot(player, 0));
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        menu.m_39020_("Tizona");
        // This tick runs after the input and the name "Tizona" are set and before anything is
        // taken from slot 2.
        GAME.tick();
        menu.m_142503_(menu.m_38853_(2).m_7993_());
        menu.m_38853_(2).m_5852_(ItemStack.f_41583_);
        // Seeded only after the result has already left slot 2, so a roll of 19 can only come from
        // the following tick's check.
        nextRoll(player, 19);
        GAME.tick();
        assertEquals(19, menu.m_142621_().m_41783_().m_128451_("CraftRollRoll"));
        // Closes the hand-built menu and restores the player's own container so nothing of it
        // outlives the test.
        menu.m_6877_(player);
        player.f_36096_ = player.f_36095_;
    }

    @Test
    void aHammerOnTheRightRepairsByAThirdAndComesBackWorn() {
        ServerPlayer player = newPlayer();
        // Pickaxe at damage 200 and hammer at damage 10; after one repair the pickaxe is at 112
        // (88 repaired) and the hammer at 11 (one use spent).
        GAME.give(player, "minecraft:iron_pickaxe", 1, 200);
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 10);
        int levels = player.f_36078_;
        // Left slot 0 holds the pickaxe and right slot 1 the hammer, with an empty name so nothing
        // is renamed.
        AnvilActions.anvil(GAME, player, 0, 1, "");
        // The repair costs exactly one of the levels counted before it.
        assertEquals(levels - 1, player.f_36078_);
        ItemStack hammer = slot(player, 0);
        ItemStack pickaxe = slot(player, 1);
        assertEquals(11, hammer.m_41773_());
        assertEquals(112, pickaxe.m_41773_());
        assertFalse(pickaxe.m_41783_().m_128441_("CraftRollRoll"), "hammer repairs are never rolled");
    }

    @Test
    void aHammerInCuriosRepairsWithNoMaterialAndItsLastUseBreaksIt() {
        ServerPlayer player = newPlayer();
        // At damage 62 of 64 uses this hammer has two repairs left: the first leaves it at 63, the
        // second breaks it.
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 62);
        AnvilActions.equipCurio(player, 0);
        GAME.give(player, "minecraft:iron_pickaxe", 1, 200);
        // Right slot -1 puts no material in the anvil, so the repair can only draw on the hammer
        // in Curios.
        AnvilActions.anvil(GAME, player, 0, -1, "");
        assertEquals(112, slot(player, 0).m_41773_());
        assertEquals(63, AnvilActions.curios(player).getStackInSlot(0).m_41773_());
        // Cleared so the break sound is searched for only in the second repair's output.
        Out.drain();
        AnvilActions.anvil(GAME, player, 0, -1, "");
        assertTrue(AnvilActions.curios(player).getStackInSlot(0).m_41619_());
        assertTrue(Out.drain().stream().anyMatch(line -> line.startsWith("[sound] minecraft:entity.item.break")));
    }

    @Test
    void theLastUseOfARightSlotHammerIsNotReturned() {
        ServerPlayer player = newPlayer();
        GAME.give(player, "minecraft:iron_pickaxe", 1, 200);
        // At damage 29 the apprentice hammer is used up by this repair, so slot 1 stays empty
        // instead of getting a worn hammer back.
        GAME.give(player, "craftroll:martillo_de_aprendiz", 1, 29);
        AnvilActions.anvil(GAME, player, 0, 1, "");
        assertEquals(112, slot(player, 0).m_41773_());
        assertTrue(slot(player, 1).m_41619_());
    }

    @Test
    void masteryGatesEachHammer() {
        ServerPlayer player = newPlayer();
        // Turned off again in finally because the shared game keeps the flag for later tests.
        GAME.setConfig("enableMasterySystem", true);
        try {
            GAME.give(player, "minecraft:iron_pickaxe", 1, 200);
            GAME.give(player, "craftroll:martillo_de_aprendiz", 1, 0);
            AnvilActions.anvil(GAME, player, 0, 1, "");
            assertEquals(200, slot(player, 0).m_41773_(), "default mastery may not use the apprentice hammer");
            CraftRollPlayerData.setMastery(player, CraftRollMastery.HERRERO_APRENDIZ);
            AnvilActions.anvil(GAME, player, 0, 1, "");
            // After the successful repair the returned hammer sits in slot 0 and the pickaxe in
            // slot 1, which is why the next anvil call uses slots 1 and 2.
            assertEquals(112, slot(player, 1).m_41773_(), "the worn hammer came back first, into slot 0");
            // The new Hephaestus hammer lands in slot 2, so the next call puts the pickaxe (slot
            // 1) left and this hammer (slot 2) right.
            GAME.give(player, "craftroll:martillo_de_hefesto", 1, 0);
            AnvilActions.anvil(GAME, player, 1, 2, "");
            // The pickaxe keeps damage 112 because an apprentice mastery cannot use this hammer.
            assertEquals(112, slot(player, 1).m_41773_(), "the Hephaestus hammer needs expert or better");
        } finally {
            GAME.setConfig("enableMasterySystem", false);
        }
    }

    @Test
    void theReforjadorFacesThePlayerAndRerollsTheHeldItemForOneUse() {
        ServerPlayer player = newPlayer();
        // The 90.0F set here is what the EAST facing asserted below depends on.
        player.m_146922_(90.0F);
        GAME.give(player, "craftroll:reforjador", 1, 0);
        assertEquals(Direction.EAST, AnvilActions.place(GAME, player).m_61143_(ReforjadorBlock.FACING));
        GAME.give(player, "minecraft:iron_sword", 1, 0);
        // Two hammers, at damage 5 and 20; the damage-20 one is then moved into Curios so the
        // asserts can tell which hammer paid.
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 5);
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 20);
        AnvilActions.equipCurio(player, 2);
        nextRoll(player, 16);
        AnvilActions.use(GAME, player);
        assertEquals(16, player.m_21205_().m_41783_().m_128451_("CraftRollRoll"));
        // The Curios hammer goes from 20 to 21 while the inventory hammer stays at 5.
        assertEquals(21, AnvilActions.curios(player).getStackInSlot(0).m_41773_(), "Curios first");
        assertEquals(5, slot(player, 1).m_41773_());
    }

    @Test
    void theReforjadorRefusesAndChangesNothing() {
        ServerPlayer player = newPlayer();
        GAME.give(player, "craftroll:reforjador", 1, 0);
        AnvilActions.place(GAME, player);
        Out.drain();
        AnvilActions.use(GAME, player);
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 0);
        AnvilActions.use(GAME, player);
        // With index 1 selected, the sword given next is the held item, and clearing slot 0
        // removes the only hammer.
        player.m_150109_().f_35977_ = 1;
        GAME.give(player, "minecraft:iron_sword", 1, 0);
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        AnvilActions.use(GAME, player);
        List<String> seen = Out.drain();
        assertTrue(seen.get(0).contains("Pon en la mano principal"));
        assertTrue(seen.get(1).contains("No puedes reforjar martillos"));
        assertTrue(seen.get(2).contains("Necesitas tener un Martillo de Hefesto"));
        // The refused third use left the sword without any tag.
        assertFalse(player.m_21205_().m_41782_());
    }
}

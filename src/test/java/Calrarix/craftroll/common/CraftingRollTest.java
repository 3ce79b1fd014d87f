/*
 * Crafts with a seeded d20 and checks the roll's effects. A good roll prefixes the name, adds lore
 * and two attribute modifiers, and sends action-bar feedback and a sound. The sample rolls 1, 5,
 * 12 and 16 show the bands that destroy, penalise, leave alone and improve. Non-gear and disabled
 * players are skipped. /craftroll reforjar replaces the prefix and scales wear, a natural 20 is
 * announced nearby, the dice packet drives the client HUD, and a result taken outside the craft
 * event is rolled on the next tick.
 */
package Calrarix.craftroll.common;

import static Calrarix.craftroll.TestGame.newPlayer;
import static Calrarix.craftroll.TestGame.nextRoll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;

import host.CraftActions;
import host.Game;
import host.Out;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CraftingRollTest {
    @AfterEach
    void leave() {
        TestGame.logoutAll();
    }

    /**
     * Seeds the roll, clears old output so the next drain holds only this craft's lines, and
     * returns slot 0, which the tests keep empty so the crafted stack lands there.
     */
    private static ItemStack craft(ServerPlayer player, String item, int roll) {
        nextRoll(player, roll);
        Out.drain();
        CraftActions.craft(TestGame.get(), player, item, 1);
        return player.m_150109_().m_8020_(0);
    }

    @Test
    void craftingAnIronSwordRollsItWithFeedback() {
        ServerPlayer player = newPlayer();
        ItemStack sword = craft(player, "minecraft:iron_sword", 18);
        List<String> seen = Out.drain();
        CompoundTag tag = sword.m_41783_();
        assertEquals(18, tag.m_128451_("CraftRollRoll"));
        // The name must end in the vanilla name and differ from it, so a prefix was added.
        assertTrue(sword.m_41786_().getString().endsWith(" Iron Sword") && !sword.m_41786_().getString().equals("Iron Sword"));
        // NBT list type 8 is string tags and 10 is compound tags, the types of lore lines and of
        // attribute modifiers.
        assertFalse(tag.m_128469_("display").m_128437_("Lore", 8).isEmpty());
        assertEquals(2, tag.m_128437_("AttributeModifiers", 10).size());
        // The action-bar line carrying [18] comes first and the level-up sound second.
        assertTrue(seen.get(0).startsWith("[" + player.m_36316_().getName() + " action bar") && seen.get(0).contains("[18]"));
        assertTrue(seen.get(1).startsWith("[sound] minecraft:entity.player.levelup"));
    }

    @Test
    void rollBandsFumblePenaliseKeepAndImprove() {
        ServerPlayer player = newPlayer();
        assertTrue(craft(player, "minecraft:iron_sword", 1).m_41619_(), "a fumble destroys the item");
        ItemStack penalised = craft(player, "minecraft:iron_sword", 5);
        assertTrue(penalised.m_41783_().m_128451_("CraftRollQuality") < 0);
        // Slot 0 is emptied between crafts so each result lands back in it.
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        ItemStack normal = craft(player, "minecraft:iron_sword", 12);
        assertEquals(1, Out.drain().stream().filter(line -> line.contains("CraftRoll [")).count(), "the iron tick fallback rolls it no second time");
        assertEquals("Iron Sword", normal.m_41786_().getString());
        assertFalse(normal.m_41782_());
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        assertTrue(craft(player, "minecraft:iron_sword", 16).m_41783_().m_128451_("CraftRollQuality") > 0);
    }

    @Test
    void blocksSticksAndDisabledPlayersAreNotRolled() {
        ServerPlayer player = newPlayer();
        // Stone and sticks stay untagged even on an 18.
        assertFalse(craft(player, "minecraft:stone", 18).m_41782_());
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        assertFalse(craft(player, "minecraft:stick", 18).m_41782_());
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        CraftRollPlayerData.setEnabled(player, false);
        assertFalse(craft(player, "minecraft:iron_sword", 18).m_41782_());
    }

    @Test
    void reforjarReplacesThePrefixAndRebuildsStatsWithoutStacking() {
        ServerPlayer player = newPlayer();
        craft(player, "minecraft:iron_sword", 18);
        String first = player.m_21205_().m_41786_().getString();
        // Damage 100 on the held sword lets the durability change of each reroll show as a change
        // in wear.
        player.m_21205_().m_41721_(100);
        nextRoll(player, 19);
        assertEquals(1, TestGame.get().command(player, "/craftroll reforjar"));
        ItemStack rerolled = player.m_21205_();
        String second = rerolled.m_41786_().getString();
        assertTrue(second.endsWith(" Iron Sword") && !second.equals(first));
        // "Prefix Iron Sword" has two spaces; a second prefix in front of the first would give
        // three.
        assertEquals(2, second.split(" ").length - 1, "one prefix word, not two");
        // Still two modifiers, so the old ones were replaced rather than added to.
        assertEquals(2, rerolled.m_41783_().m_128437_("AttributeModifiers", 10).size());
        // A vanilla iron sword has 250 durability and 32% of that is 80, so 100 becomes 20.
        assertEquals(100 - 80, rerolled.m_41773_(), "+32% durability takes 80 off the wear, not all of it");
        nextRoll(player, 6);
        TestGame.get().command(player, "/craftroll reforjar");
        // The roll of 6 takes the opposite 32%: wear goes from 20 back to 100.
        assertEquals(20 + 80, player.m_21205_().m_41773_(), "-32% durability adds 80 to the wear");
    }

    @Test
    void reforjarRefusesAnEmptyHandAndNonGear() {
        ServerPlayer player = newPlayer();
        // An empty hand and a stick get different refusals.
        assertTrue(TestGame.command(player, "/craftroll reforjar").get(0).contains("mano principal"));
        TestGame.get().give(player, "minecraft:stick", 1, 0);
        assertTrue(TestGame.command(player, "/craftroll reforjar").get(0).contains("no se puede reforjar"));
    }

    @Test
    void aNaturalTwentyIsAnnouncedWithinFourteenBlocks() {
        ServerPlayer crafter = newPlayer();
        ServerPlayer near = newPlayer();
        ServerPlayer far = newPlayer();
        // The near player is 10 blocks from the crafter and the far one 30, on either side of the
        // 14-block limit.
        crafter.m_6034_(1000, 64, 0);
        near.m_6034_(1010, 64, 0);
        far.m_6034_(1030, 64, 0);
        craft(crafter, "minecraft:iron_sword", 20);
        String seen = String.join("\n", Out.drain());
        assertTrue(seen.contains("[" + near.m_36316_().getName() + " chat gold] ✦ La forja del herrero brilla ✦"));
        assertFalse(seen.contains("[" + far.m_36316_().getName() + " chat"));
    }

    @Test
    void theDicePacketStartsTheHud() {
        ServerPlayer player = newPlayer();
        craft(player, "minecraft:iron_sword", 17);
        Out.drain();
        // The argument advances the client; 0 shows the rolling text, and two steps of 2000 pass
        // the 3.3 s after which the HUD is gone.
        CraftActions.renderClient(TestGame.get(), 0);
        assertTrue(Out.drain().stream().anyMatch(line -> line.contains("\"Tirando D20...\"")));
        CraftActions.renderClient(TestGame.get(), 2000);
        List<String> frame = Out.drain();
        // The 92x92 die face for 17 is drawn at -46,-46, half its size, so it is centred on the
        // origin.
        assertTrue(frame.contains("[draw] texture craftroll:textures/gui/dice/17.png 92x92 at -46,-46"));
        assertTrue(frame.stream().anyMatch(line -> line.contains("\"D20: 17\"")));
        CraftActions.renderClient(TestGame.get(), 2000);
        assertEquals(1, Out.drain().size(), "the HUD is gone after 3.3 s");

        craft(player, "minecraft:iron_sword", 17);
        // With a crafting screen open the HUD text must still appear, and exactly once; the screen
        // is reset in finally.
        CraftActions.openScreen("crafting");
        try {
            Out.drain();
            CraftActions.renderClient(TestGame.get(), 0);
            assertEquals(1, Out.drain().stream().filter(line -> line.contains("\"Tirando D20...\"")).count(), "drawn once, above the screen");
        } finally {
            CraftActions.openScreen("none");
        }
    }

    @Test
    void anIronResultTakenWithoutTheEventIsRolledOnTheNextTick() {
        Game game = TestGame.get();
        ServerPlayer player = newPlayer();
        CraftingMenu menu = new CraftingMenu(player.m_150109_(), player);
        player.f_36096_ = menu;
        // The stack is put straight into slot 0 and taken onto the cursor with no craft event, so
        // only the tick after seeding can roll it.
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42469_));
        game.tick();
        menu.m_142503_(menu.m_38853_(0).m_7993_());
        menu.m_38853_(0).m_5852_(ItemStack.f_41583_);
        nextRoll(player, 18);
        game.tick();
        assertEquals(18, menu.m_142621_().m_41783_().m_128451_("CraftRollRoll"));
        menu.m_6877_(player);
        player.f_36096_ = player.f_36095_;
    }
}

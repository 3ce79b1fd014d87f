/*
 * Checks what rolled gear does in use. It covers mining speed scaled by the roll and floored, bow
 * and crossbow shots, the thrown trident, shield armor, block share and wear, the emblem's push
 * within four blocks, the roll-2 curse renewal, and the Hephaestus hammer in Curios cutting fire
 * damage, wearing and giving armor, and being drawn on the player's back. Items come from hold,
 * which crafts into an emptied main hand with a seeded roll, and last keeps only the final printed
 * line of an action.
 */
package Calrarix.craftroll.common;

import static Calrarix.craftroll.TestGame.newPlayer;
import static Calrarix.craftroll.TestGame.nextRoll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;

import host.AnvilActions;
import host.CombatActions;
import host.CraftActions;
import host.Game;
import host.Out;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RolledGearAtWorkTest {
    private static final Game GAME = TestGame.get();

    @AfterEach
    void leave() {
        TestGame.logoutAll();
    }

    /** Crafts the item with that roll into the empty main hand. */
    private static ItemStack hold(ServerPlayer player, String item, int roll) {
        // Slot 0 is emptied first so the crafted item lands there and becomes the main-hand stack
        // returned below.
        player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        nextRoll(player, roll);
        CraftActions.craft(GAME, player, item, 1);
        Out.drain();
        return player.m_21205_();
    }

    private static String last(Runnable action) {
        Out.drain();
        action.run();
        var lines = Out.drain();
        // Only the final line is kept, which is where the combat helpers print their summary.
        return lines.get(lines.size() - 1);
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            GAME.tick();
        }
    }

    @Test
    void rolledPickaxesMineFasterOrSlower() {
        ServerPlayer player = newPlayer();
        hold(player, "minecraft:iron_pickaxe", 20);
        // The iron pickaxe's base speed of 6 is multiplied by 1.4 at roll 20 and by 0.36 at roll
        // 2.
        assertEquals(6.0F * 1.4F, CombatActions.mine(player), 1e-4);
        hold(player, "minecraft:iron_pickaxe", 2);
        player.m_21195_(MobEffects.f_19599_); // the roll-2 curse's Mining Fatigue would slow it further
        assertEquals(6.0F * 0.36F, CombatActions.mine(player), 1e-4);
    }

    @Test
    void aRolledToolNeverBreaksSlowerThanTheFloor() {
        ServerPlayer player = newPlayer();
        // Mining Fatigue with amplifier 3 for 200 ticks pulls the speed under the floor, so the
        // result is the floor of 0.05 even with a roll-20 pickaxe.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 200, 3));
        hold(player, "minecraft:iron_pickaxe", 20);
        assertEquals(0.05F, CombatActions.mine(player), 1e-6);
    }

    @Test
    void aGoodBowDrawsFasterAndShootsHarderAndGivesSpeed() {
        ServerPlayer player = newPlayer();
        hold(player, "minecraft:bow", 20);
        GAME.give(player, "minecraft:arrow", 8, 0);
        // Arrow damage 2.80 is the vanilla 2.0 base times 1.4.
        assertEquals("shoot: charge 13, arrow damage 2.80, speed 2.07", last(() -> CombatActions.shoot(GAME, player, 10)));
        assertNotNull(player.m_21124_(MobEffects.f_19596_));
        // A crossbow looses no ArrowLooseEvent: its arrow takes the percents from the crossbow in hand.
        hold(player, "minecraft:crossbow", 20);
        // The crossbow arrow gets the same 2.80, taken from the crossbow in hand.
        assertEquals("shoot: charge 25, arrow damage 2.80, speed 3.78", last(() -> CombatActions.shoot(GAME, player, 25)));
    }

    @Test
    void aGoodTridentsPercentsGoToTheThrownTrident() {
        ServerPlayer player = newPlayer();
        hold(player, "minecraft:trident", 20);
        assertEquals("throw: trident base damage 2.80, speed 3.00", last(() -> CombatActions.throwTrident(GAME, player)));
        // After the throw the main hand is empty, because the trident itself was thrown.
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void aGoodShieldDoesNotWearAndABadOneBlocksLess() {
        ServerPlayer player = newPlayer();
        hold(player, "minecraft:shield", 20);
        // One tick is needed before the held shield's armor shows on the player.
        tick(1);
        assertEquals(3.0D, player.m_21133_(Attributes.f_22284_), "a good shield held adds hand armor");
        // The roll-20 shield blocks all 5 damage and takes no wear.
        assertTrue(last(() -> CombatActions.block(GAME, player, 5.0F, "zombie", 1.0D)).contains("blocked 5.00, took 0.00, shield wear 0 "));
        hold(player, "minecraft:shield", 2);
        tick(11);
        assertEquals(0.0D, player.m_21133_(Attributes.f_22284_));
        // The roll-2 shield blocks 1.80 of 5, that is 36%, lets 3.20 through and wears by 6.
        assertTrue(last(() -> CombatActions.block(GAME, player, 5.0F, "zombie", 1.0D)).contains("blocked 1.80, took 3.20, shield wear 6 "));
    }

    @Test
    void shieldStabilityStopsWearFrom24PercentAndBlocksAtLeastAQuarter() {
        ServerPlayer player = newPlayer();
        hold(player, "minecraft:shield", 17); // +16%
        // At +16% the shield still wears by 6, since stability stops wear only from 24%.
        assertTrue(last(() -> CombatActions.block(GAME, player, 5.0F, "zombie", 1.0D)).contains("shield wear 6 "));
        hold(player, "minecraft:shield", 2).m_41783_().m_128405_("CraftRollShieldBlockPercent", -90);
        tick(20); // past the last blow's invulnerability
        // At -90% the block share is held at a quarter: 2.00 of 8 blocked and 6.00 taken.
        assertTrue(last(() -> CombatActions.block(GAME, player, 8.0F, "zombie", 1.0D)).contains("blocked 2.00, took 6.00"));
    }

    @Test
    void theEmblemPushesAMeleeAttackerWithinFourBlocksOnly() {
        ServerPlayer player = newPlayer();
        GAME.give(player, "craftroll:emblema_craftroll", 1, 0);
        Out.drain();
        // An attacker at 4 blocks is within range and one at 6 is not.
        CombatActions.block(GAME, player, 2.0F, "zombie", 4.0D);
        String near = String.join("\n", Out.drain());
        CombatActions.block(GAME, player, 2.0F, "zombie", 6.0D);
        String far = String.join("\n", Out.drain());
        // Within range the block plays the shield sound and the push exceeds 1.2.
        assertTrue(near.contains("[sound] minecraft:item.shield.block") && pushZ(near) > 1.2D);
        assertFalse(far.contains("[sound]"));
        assertEquals(0.5D, pushZ(far), 1e-6, "only the shield's own knockback");
    }

    private static double pushZ(String lines) {
        // Takes the number after the last ", " and before the last ")", the last coordinate of the
        // printed push.
        String push = lines.substring(lines.lastIndexOf(", ") + 2, lines.lastIndexOf(')'));
        return Double.parseDouble(push);
    }

    @Test
    void aRollTwoItemInHandKeepsTheCurseRenewedAt45TicksLeft() {
        ServerPlayer player = newPlayer();
        hold(player, "minecraft:iron_sword", 2);
        // One tick applies the curse; the remaining duration then sets how many ticks bring it
        // down to 46.
        tick(1);
        int left = player.m_21124_(MobEffects.f_19613_).m_19557_();
        tick(left - 46);
        assertEquals(46, player.m_21124_(MobEffects.f_19613_).m_19557_());
        tick(1);
        // One more tick reaches 45 left, which renews both effects to 80 ticks.
        assertEquals(80, player.m_21124_(MobEffects.f_19613_).m_19557_());
        assertEquals(80, player.m_21124_(MobEffects.f_19599_).m_19557_());
    }

    @Test
    void theHephaestusHammerInCuriosCutsFireAndWearsOnEnemyBlows() {
        ServerPlayer player = newPlayer();
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 0);
        AnvilActions.equipCurio(player, 0);
        // Fire damage of 10 is cut to 6.3.
        assertEquals(6.3F, CombatActions.hurt(GAME, player, "fire", 10.0F), 1e-4);
        // Eleven ticks pass between hits so the next hurt call is not swallowed by the previous
        // one.
        tick(11);
        assertEquals(10.0F, CombatActions.hurt(GAME, player, "fall", 10.0F), 1e-4, "only fire and lava are cut");
        assertEquals(0, AnvilActions.curios(player).getStackInSlot(0).m_41773_(), "a fall is no enemy's blow");
        tick(11);
        CombatActions.hurt(GAME, player, "zombie", 1.0F);
        // The zombie's blow costs the hammer one use.
        assertEquals(1, AnvilActions.curios(player).getStackInSlot(0).m_41773_());
    }

    @Test
    void aBlessedHammerGivesThreeArmorUntilLogout() {
        ServerPlayer player = newPlayer();
        // Damage 50 leaves 14 of 64 uses, within the last 15 that count as blessed.
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 50);
        AnvilActions.equipCurio(player, 0);
        tick(1);
        assertEquals(3.0D, player.m_21133_(Attributes.f_22284_));
        GAME.logout(player);
        // Logging out takes the 3 armor away again.
        assertEquals(0.0D, player.m_21133_(Attributes.f_22284_));
    }

    @Test
    void theWornHammerIsDrawnOnTheBackOfAVisiblePlayer() {
        ServerPlayer player = newPlayer();
        GAME.give(player, "craftroll:martillo_de_hefesto", 1, 0);
        AnvilActions.equipCurio(player, 0);
        assertTrue(last(() -> CombatActions.render(player)).startsWith("[render] item Martillo de Hefesto (fixed)"));
        player.m_6842_(true);
        // Once the player is invisible, the last line is the invisible-player render and no hammer
        // is drawn after it.
        assertEquals("[client] render player " + player.m_36316_().getName() + " (invisible)", last(() -> CombatActions.render(player)));
    }
}

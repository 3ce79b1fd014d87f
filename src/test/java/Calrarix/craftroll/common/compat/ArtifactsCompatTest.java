/*
 * Checks the mod's Artifacts compatibility on the shared test game. Each test sets up artifacts:
 * rolled() puts one in the player's hand and reforges it with a chosen roll, and wear() then moves
 * it into a curio slot. The test then advances ticks and checks rolls, attribute modifiers,
 * effects, maximum health, loot output, game rules, action-bar messages and debug text. GAME is
 * static, so all tests share it, while each test instance gets its own player. leave() logs every
 * player out after each test and config() puts each setting back, so one test's state does not
 * carry into the next.
 */
package Calrarix.craftroll.common.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;
import Calrarix.craftroll.common.CraftingRollHandler;
import artifacts.registry.ModGameRules;
import host.AnvilActions;
import host.ArtifactsActions;
import host.ClientActions;
import host.Game;
import host.Out;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.items.IItemHandlerModifiable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class ArtifactsCompatTest {
    private static final Game GAME = TestGame.get();
    /**
     * Used to look up the resonance modifier by id, so the lookups below find it only while the
     * mod adds the modifier under this same id.
     */
    private static final UUID SPEED_RESONANCE = UUID.fromString("7a91a7da-8c41-4f17-90a3-5d7c6b6a9601");
    /**
     * JUnit makes a new instance for each test method by default, so every test starts with a new
     * player.
     */
    private final ServerPlayer player = TestGame.newPlayer();

    @AfterEach
    void leave() {
        // Players are logged out after each test, because GAME outlives the test and would
        // otherwise keep them.
        TestGame.logoutAll();
    }

    /** The artifact in the main hand, reforged by /craftroll reforjar with that roll. */
    private ItemStack rolled(String id, int roll) {
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(Game.item("artifacts:" + id)));
        // The roll given here is the one the reforge applies, which is why the tests can assert
        // exact values such as 17.
        TestGame.nextRoll(player, roll);
        CraftingRollHandler.reforgeHeldItem(player);
        // The stack that is held after the reforge is the one the assertions inspect.
        return player.m_21205_();
    }

    private ItemStack wear(String id, int roll) {
        ItemStack stack = rolled(id, roll);
        // Equips from the same slot that rolled() filled, so rolled() has to run first.
        AnvilActions.equipCurio(player, player.m_150109_().f_35977_);
        return stack;
    }

    private static int roll(ItemStack stack) {
        // Reads the roll from the stack's tag; a plain stack with no tag would fail here, so
        // callers pass only stacks the mod has rolled.
        return stack.m_41783_().m_128451_("CraftRollRoll");
    }

    private static ItemStack loot(String table, ItemStack stack) {
        // The fixed seed 0 makes the loot roll repeat from run to run; the list holds one stack
        // and only the first result is returned.
        return GAME.lootModifiers.apply(new ObjectArrayList<>(List.of(stack)), new LootContext(RandomSource.m_216335_(0L), new ResourceLocation(table))).get(0);
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            GAME.tick();
        }
    }

    private void config(String key, Object value, Object restore, Runnable body) {
        GAME.setConfig(key, value);
        try {
            body.run();
        } finally {
            // The restore runs in finally, so a failed assertion still resets the setting for
            // later tests; when calls are nested, the inner setting is restored first.
            GAME.setConfig(key, restore);
        }
    }

    @Test
    void reforgedAndLootedArtifactsRollAndMimicsStayAtFiveOrMore() {
        ItemStack shoes = rolled("running_shoes", 17);
        assertEquals(17, roll(shoes));
        assertTrue(shoes.m_41783_().m_128471_("CraftRollArtifactReforge"));
        assertFalse(shoes.m_41786_().getString().equals("Running Shoes"));
        // A stack that already carries roll 17 keeps it when it passes through chest loot.
        assertEquals(17, roll(loot("minecraft:chests/simple_dungeon", shoes)));
        ItemStack heart = new ItemStack(Game.item("artifacts:crystal_heart"));
        ItemStack chest = loot("minecraft:chests/simple_dungeon", heart);
        // An unrolled heart from a dungeon chest comes out at roll 1 and is flagged offline.
        assertEquals(1, roll(chest));
        assertTrue(chest.m_41783_().m_128471_("CraftRollArtifactOffline"));
        // The same unrolled heart gets 16 from the mimic table instead of 1.
        assertEquals(16, roll(loot("artifacts:entities/mimic", heart)));
    }

    @Test
    void resonanceWhileWornGoesOnTakingOffAndOnLogout() {
        wear("running_shoes", 17);
        tick(1);
        // Running shoes at roll 17 add a modifier of 0.04, the same move=0.040 that the debug
        // command reports.
        assertEquals(0.04, player.m_21051_(Attributes.f_22279_).m_22111_(SPEED_RESONANCE).m_22218_(), 1e-9);
        ArtifactsActions.takeOff(player, 0);
        tick(1);
        assertNull(player.m_21051_(Attributes.f_22279_).m_22111_(SPEED_RESONANCE));
        // A copy of the shoes goes into the first cosmetic belt stack, and the following assertion
        // shows that a cosmetic stack does not count as worn.
        IItemHandlerModifiable cosmetic = CuriosApi.getCuriosHelper().getCuriosInventory(player).resolve().orElseThrow().getCurios().get("belt").getCosmeticStacks();
        cosmetic.setStackInSlot(0, player.m_150109_().m_8020_(player.m_150109_().f_35977_).m_41777_());
        tick(1);
        assertNull(player.m_21051_(Attributes.f_22279_).m_22111_(SPEED_RESONANCE), "shoes in a cosmetic slot are not worn");
        cosmetic.setStackInSlot(0, ItemStack.f_41583_);
        // With the cosmetic slot cleared, the shoes are worn again from the slot they came back
        // to, so the shoes and the hoppers are both worn.
        AnvilActions.equipCurio(player, player.m_150109_().f_35977_);
        wear("bunny_hoppers", 18);
        tick(1);
        assertNotNull(player.m_21051_(Attributes.f_22279_).m_22111_(SPEED_RESONANCE));
        // With both artifacts worn, the Jump Boost has amplifier 2.
        assertEquals(2, player.m_21124_(MobEffects.f_19603_).m_19564_());
        GAME.logout(player);
        // Logout removes both the modifier and the effect by itself, with no tick in between.
        assertNull(player.m_21051_(Attributes.f_22279_).m_22111_(SPEED_RESONANCE));
        assertNull(player.m_21124_(MobEffects.f_19603_), "the endless Jump Boost goes too");
    }

    @Test
    void snorkelKeepsAirUpAndDeniesWaterBreathingAndCrystalHeartFollowsItsRoll() {
        wear("snorkel", 16);
        wear("crystal_heart", 18);
        player.setInWaterForHost(true);
        // The player is in water for exactly three ticks and taken out before the check; with the
        // snorkel worn, air ends only 2 below 1800.
        tick(3);
        player.setInWaterForHost(false);
        assertEquals(1800 - 2, player.m_20146_());
        assertFalse(player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, 200, 0)));
        // The crystal heart at roll 18 raises maximum health to 26.
        assertEquals(26.0F, player.m_21233_());
    }

    @Test
    void kittySlippersCalmAndPushAwayANearbyCreeper() {
        wear("kitty_slippers", 16);
        Mob creeper = ArtifactsActions.spawn(GAME, player, "creeper", 3.0D);
        tick(1);
        creeper.m_146870_();
        // The mob is taken out of the level's entity list, because GAME outlives this test; the
        // target and motion checked next were set during the single tick.
        GAME.level().entitiesForHost().remove(creeper);
        assertNull(creeper.m_5448_());
        assertEquals(0.18, creeper.m_20184_().f_82481_, 1e-9);
    }

    @Test
    void lowBunnyHoppersKeepFallDamageThatArtifactsCancelsAndThornsHitBack() {
        wear("bunny_hoppers", 5);
        wear("thorn_pendant", 19);
        tick(1);
        // Hoppers at roll 5 let 7 of a 10-point fall through, whereas the Artifacts stub on its
        // own cancels every fall for worn hoppers.
        assertEquals(7.0F, ArtifactsActions.fall(player, 10.0F));
        tick(10);
        Mob zombie = ArtifactsActions.spawn(GAME, player, "zombie", 1.0D);
        player.m_6469_(player.m_269291_().m_269333_(zombie), 4.0F);
        // Removed for the same reason as the creeper: the level belongs to the shared GAME.
        GAME.level().entitiesForHost().remove(zombie);
        // When the zombie hits the player for 4, the thorn pendant at roll 19 takes 5.5 of the
        // zombie's 20 health.
        assertEquals(20.0F - 5.5F, zombie.m_21223_());
    }

    @Test
    void tooltipOfARolledArtifactShowsItsResonance() {
        String text = ClientActions.tooltipLines(GAME, rolled("running_shoes", 17), player).stream().map(line -> line.getString()).toList().toString();
        assertTrue(text.contains("Resonancia de carrera"), text);
    }

    @Test
    void multipliersSetRulesFromTheOriginalsAndStopOrCompatOffRestoresThem() {
        config("artifactsCompat.runningShoesSpeedMultiplier", 2.0, 1.0, () -> {
            config("artifactsCompat.crystalHeartHealthMultiplier", 2.0, 1.0, () -> {
                tick(1);
                // The Artifacts default of 40/100 = 0.4 doubled gives 0.8, and the heart's 5 × 2 =
                // 10 doubled gives 20.
                assertEquals(0.8, ModGameRules.RUNNING_SHOES_SPEED_BONUS.get(), 1e-9);
                assertEquals(20, ModGameRules.CRYSTAL_HEART_HEALTH_BONUS.get());
                GAME.setConfig("artifactsCompat.runningShoesSpeedMultiplier", 1.5);
                // Within 101 ticks the changed multiplier is applied: 0.4 × 1.5 = 0.6.
                tick(101);
                assertEquals(0.6, ModGameRules.RUNNING_SHOES_SPEED_BONUS.get(), 1e-9);
                GAME.stop();
                // stop() restores the Artifacts defaults, 0.4 and 10.
                assertEquals(0.4, ModGameRules.RUNNING_SHOES_SPEED_BONUS.get(), 1e-9);
                assertEquals(10, ModGameRules.CRYSTAL_HEART_HEALTH_BONUS.get());
                tick(1);
                // One tick after stop() the rule is 0.6 again, because the multiplier is still
                // 1.5.
                assertEquals(0.6, ModGameRules.RUNNING_SHOES_SPEED_BONUS.get(), 1e-9);
                config("artifactsCompat.enableCompatibility", false, true, () -> {
                    tick(1);
                    // With compatibility off, a tick puts the default 0.4 back.
                    assertEquals(0.4, ModGameRules.RUNNING_SHOES_SPEED_BONUS.get(), 1e-9);
                });
            });
        });
    }

    @Test
    void disabledArtifactGoesBackWithOneMessagePerFortyTicks() {
        tick(40);
        config("artifactsCompat.disabledArtifacts", List.of("running_shoes"), List.of(), () -> {
            player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(Game.item("artifacts:running_shoes")));
            AnvilActions.equipCurio(player, player.m_150109_().f_35977_);
            // Draining first leaves only the output of the coming tick for the check.
            Out.drain();
            tick(1);
            assertTrue(Out.drain().contains("[" + player.m_36316_().getName() + " action bar] CraftRoll bloqueo el artefacto Running Shoes y lo devolvio al inventario."));
            assertTrue(AnvilActions.curios(player).getStackInSlot(0).m_41619_());
            AnvilActions.equipCurio(player, player.m_150109_().f_35977_);
            tick(1);
            assertTrue(AnvilActions.curios(player).getStackInSlot(0).m_41619_());
            // The shoes equipped again are sent back once more, but no second message follows
            // within the forty ticks.
            assertTrue(Out.drain().isEmpty());
        });
    }

    @Test
    void extraPenaltiesCountEachWornArtifact() {
        config("artifactsCompat.extraPenaltyWhenUsingArtifacts", true, false, () ->
                config("artifactsCompat.maxHealthPenaltyPerArtifact", 2.0, 0.0, () -> {
                    wear("flippers", 12);
                    wear("lucky_scarf", 12);
                    tick(1);
                    // Two worn artifacts at 2.0 each take 4 from 20 maximum health.
                    assertEquals(16.0F, player.m_21233_());
                }));
        tick(1);
        // Both artifacts are still worn, but with the penalty settings restored one tick brings
        // maximum health back to 20.
        assertEquals(20.0F, player.m_21233_());
    }

    @Test
    void offlineArtifactIsMovedOutToTheInventory() {
        wear("snorkel", 1);
        tick(1);
        // The snorkel at roll 1 is offline, so one tick moves it out of the curio slot and back to
        // the slot it was equipped from, still at roll 1.
        assertTrue(AnvilActions.curios(player).getStackInSlot(0).m_41619_());
        assertEquals(1, roll(player.m_150109_().m_8020_(player.m_150109_().f_35977_)));
    }

    @Test
    void debugCommandListsTheWornArtifactsAndStats() {
        wear("running_shoes", 17);
        tick(1);
        String text = TestGame.command(player, "/craftroll debug artifacts " + player.m_36316_().getName()).toString();
        // Roll 17 shows as resonance 1.25, and the stats line below gives the same 0.040 movement
        // as the resonance test.
        assertTrue(text.contains("[0] artifacts:running_shoes roll=17 reforge=true offline=false resonance=1.25"), text);
        assertTrue(text.contains("scan.stats active=true totalRes=1.250 move=0.040"), text);
    }
}

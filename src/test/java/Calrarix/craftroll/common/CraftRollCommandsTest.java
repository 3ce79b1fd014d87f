/*
 * Drives the /craftroll command tree through TestGame.command, which returns the lines a command
 * printed. It checks the niveles list, storing and showing a mastery with maestria, unknown ids
 * and suggestions, on/off surviving a respawn, the dice range each stored mastery gives while the
 * mastery system is on, and refusal below permission level two. The mastery flag is restored in
 * finally because the game is shared.
 */
package Calrarix.craftroll.common;

import static Calrarix.craftroll.TestGame.command;
import static Calrarix.craftroll.TestGame.newPlayer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CraftRollCommandsTest {
    @AfterEach
    void leave() {
        TestGame.logoutAll();
    }

    /**
     * The profile name, which the commands take as their target argument.
     */
    private static String name(ServerPlayer player) {
        return player.m_36316_().getName();
    }

    @Test
    void nivelesListsTheFiveMasteries() {
        List<String> lines = command(newPlayer(), "/craftroll niveles");
        assertEquals(6, lines.size());
        assertTrue(lines.get(4).contains("Herrero_caotico | dados 1-20"));
    }

    @Test
    void maestriaStoresAMasteryAndShowsIt() {
        ServerPlayer player = newPlayer();
        // The id is typed in mixed case with a trailing space and still resolves to
        // HERRERO_EXPERTO.
        List<String> set = command(player, "/craftroll maestria " + name(player) + " herrero_EXPERTO ");
        assertEquals(2, set.size(), "source and target are both told");
        assertEquals(CraftRollMastery.HERRERO_EXPERTO, CraftRollPlayerData.getMastery(player));
        // With no mastery argument the command reports state instead; with the system OFF the dice
        // stay 1-20 even though expert is stored.
        assertTrue(command(player, "/craftroll maestria " + name(player)).get(0).contains("ON, maestria guardada Herrero_experto, sistema de maestria OFF, dados 1-20."));
    }

    @Test
    void unknownMasteryFailsInRedAndReturnsZero() {
        ServerPlayer player = newPlayer();
        // Run twice: once to read the return value of 0, once to read the red chat line it prints.
        assertEquals(0, TestGame.get().command(player, "/craftroll maestria " + name(player) + " nadie"));
        assertTrue(command(player, "/craftroll maestria " + name(player) + " nadie").get(0).startsWith("[" + name(player) + " chat red] Maestria desconocida: nadie."));
    }

    @Test
    void maestriaSuggestsTheMasteryIds() throws Exception {
        ServerPlayer player = newPlayer();
        // The expected list fixes both the order and the capitalisation of the suggestions.
        assertEquals(List.of("Herrero_aprendiz", "Herrero_caotico", "Herrero_experto", "Herrero_legendario", "sin_maestria"),
                TestGame.get().suggest(player, "/craftroll maestria " + name(player) + " "));
    }

    @Test
    void offAndOnAreKeptAcrossRespawn() {
        ServerPlayer player = newPlayer();
        command(player, "/craftroll maestria " + name(player) + " herrero_legendario");
        command(player, "/craftroll off " + name(player));
        // Respawning gives a new player object, so these asserts show that both the off flag and
        // the mastery were carried across to it.
        ServerPlayer respawned = TestGame.get().respawn(player);
        assertFalse(CraftRollPlayerData.isEnabled(respawned));
        assertEquals(CraftRollMastery.HERRERO_LEGENDARIO, CraftRollPlayerData.getMastery(respawned));
        command(respawned, "/craftroll on " + name(respawned));
        assertTrue(CraftRollPlayerData.isEnabled(respawned));
    }

    /** The rolls that many /craftroll reforjar of a fresh iron sword in hand come out as. */
    private static Set<Integer> reforjarRolls(ServerPlayer player) {
        // A TreeSet keeps the collected rolls sorted and without duplicates, so they compare
        // directly with a range.
        Set<Integer> rolls = new TreeSet<>();
        // 150 rerolls make it very likely that every value of a range as wide as 14 appears at
        // least once.
        for (int i = 0; i < 150; i++) {
            // A fresh sword goes into the selected slot each round, so each reforjar starts from
            // an unrolled item.
            player.m_150109_().m_6836_(player.m_150109_().f_35977_, new ItemStack(Items.f_42383_));
            String feedback = command(player, "/craftroll reforjar").get(0);
            // The regex keeps only the digits between "CraftRoll [" and "]", for example 12 from
            // "CraftRoll [12]".
            rolls.add(Integer.parseInt(feedback.replaceAll(".*CraftRoll \\[(\\d+)\\].*", "$1")));
        }
        return rolls;
    }

    private static Set<Integer> range(int from, int to) {
        // Both ends are included: range(5, 18) holds 14 values.
        return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toSet());
    }

    @Test
    void withTheSystemOnTheStoredMasteryBoundsTheDice() {
        ServerPlayer expert = newPlayer();
        ServerPlayer legendary = newPlayer();
        ServerPlayer unset = newPlayer();
        command(expert, "/craftroll maestria " + name(expert) + " Herrero_experto");
        command(legendary, "/craftroll maestria " + name(legendary) + " Herrero_legendario");
        // Masteries are stored before the system is switched on, showing the stored value is read
        // at roll time.
        TestGame.get().setConfig("enableMasterySystem", true);
        try {
            // Expert rolls span 5-18 and legendary 16-20.
            assertEquals(range(5, 18), reforjarRolls(expert));
            assertEquals(range(16, 20), reforjarRolls(legendary));
            assertEquals(range(1, 5), reforjarRolls(unset), "no stored mastery rolls as sin_maestria");
        } finally {
            TestGame.get().setConfig("enableMasterySystem", false);
        }
    }

    @Test
    void playerBelowLevelTwoIsRefused() {
        ServerPlayer player = newPlayer();
        // Level 0 is below the level two the command tree requires.
        player.setPermissionLevelForHost(0);
        assertEquals(0, TestGame.get().command(player, "/craftroll niveles"));
        // At that level the craftroll literal does not parse, so the generic argument error
        // appears instead of any mod message.
        assertEquals("[" + name(player) + " chat red] Incorrect argument for command", command(player, "/craftroll niveles").get(0));
    }
}

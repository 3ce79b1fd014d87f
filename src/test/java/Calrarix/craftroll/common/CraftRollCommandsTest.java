package Calrarix.craftroll.common;

import static Calrarix.craftroll.TestGame.command;
import static Calrarix.craftroll.TestGame.newPlayer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Calrarix.craftroll.TestGame;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CraftRollCommandsTest {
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
        List<String> set = command(player, "/craftroll maestria " + name(player) + " herrero_EXPERTO ");
        assertEquals(2, set.size(), "source and target are both told");
        assertEquals(CraftRollMastery.HERRERO_EXPERTO, CraftRollPlayerData.getMastery(player));
        assertTrue(command(player, "/craftroll maestria " + name(player)).get(0).contains("ON, maestria guardada Herrero_experto, sistema de maestria OFF, dados 1-20."));
    }

    @Test
    void unknownMasteryFailsInRedAndReturnsZero() {
        ServerPlayer player = newPlayer();
        assertEquals(0, TestGame.get().command(player, "/craftroll maestria " + name(player) + " nadie"));
        assertTrue(command(player, "/craftroll maestria " + name(player) + " nadie").get(0).startsWith("[" + name(player) + " chat red] Maestria desconocida: nadie."));
    }

    @Test
    void maestriaSuggestsTheMasteryIds() throws Exception {
        ServerPlayer player = newPlayer();
        assertEquals(List.of("Herrero_aprendiz", "Herrero_caotico", "Herrero_experto", "Herrero_legendario", "sin_maestria"),
                TestGame.get().suggest(player, "/craftroll maestria " + name(player) + " "));
    }

    @Test
    void offAndOnAreKeptAcrossRespawn() {
        ServerPlayer player = newPlayer();
        command(player, "/craftroll maestria " + name(player) + " herrero_legendario");
        command(player, "/craftroll off " + name(player));
        ServerPlayer respawned = TestGame.get().respawn(player);
        assertFalse(CraftRollPlayerData.isEnabled(respawned));
        assertEquals(CraftRollMastery.HERRERO_LEGENDARIO, CraftRollPlayerData.getMastery(respawned));
        command(respawned, "/craftroll on " + name(respawned));
        assertTrue(CraftRollPlayerData.isEnabled(respawned));
    }

    @Test
    void reforjarAndDebugAreReachable() {
        ServerPlayer player = newPlayer();
        assertTrue(command(player, "/craftroll reforjar").get(0).contains("mano principal"));
        assertTrue(command(player, "/craftroll debug artifacts " + name(player)).get(0).contains("CraftRoll Artifacts Debug"));
    }

    @Test
    void playerBelowLevelTwoIsRefused() {
        ServerPlayer player = newPlayer();
        player.setPermissionLevelForHost(0);
        assertEquals(0, TestGame.get().command(player, "/craftroll niveles"));
        assertEquals("[" + name(player) + " chat red] Incorrect argument for command", command(player, "/craftroll niveles").get(0));
    }
}

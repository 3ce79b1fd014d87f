package Calrarix.craftroll;

import host.Game;
import host.Out;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** One game for the whole test run, booted through the stand-in host as the console boots it. */
public final class TestGame {
    private static Game game;
    private static int players;

    private TestGame() {
    }

    public static synchronized Game get() {
        if (game == null) {
            try {
                Out.setEcho(false);
                game = Game.boot(Files.createTempDirectory("craftroll-test"), 42L);
            } catch (Exception failure) {
                throw new IllegalStateException(failure);
            }
        }
        return game;
    }

    /** A fresh operator, so no test sees another test's player data. */
    public static ServerPlayer newPlayer() {
        ServerPlayer player = get().login("Tester" + ++players, 2);
        Out.drain();
        return player;
    }

    /** Logs every player out, so the ticks of later tests run the mod's per-player work for none of them. */
    public static void logoutAll() {
        new ArrayList<>(get().server.m_6846_().m_11314_()).forEach(get()::logout);
    }

    /** Seeds the player's random so the mod's next d20 (mastery system off) comes out as the given roll. */
    public static void nextRoll(ServerPlayer player, int roll) {
        for (long seed = 0; ; seed++) {
            if (net.minecraft.util.RandomSource.m_216335_(seed).m_188503_(20) + 1 == roll) {
                player.m_217043_().m_188584_(seed);
                return;
            }
        }
    }

    /** Runs a command and returns what it printed. */
    public static List<String> command(ServerPlayer player, String command) {
        Out.drain();
        get().command(player, command);
        return Out.drain();
    }
}

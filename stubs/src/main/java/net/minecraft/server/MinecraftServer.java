// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.RandomSource;

/** An integrated (single player) server: one level, its players and the command dispatcher. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private boolean published;

    public MinecraftServer(RandomSource random) {
        this.overworld = new ServerLevel(this, random);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public Commands m_129892_() {
        return commands;
    }

    public boolean m_6992_() {
        return published;
    }
}

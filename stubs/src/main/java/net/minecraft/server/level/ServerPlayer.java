// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import host.Out;
import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    public int permissionLevelForHost() {
        return permissionLevel;
    }

    public void setPermissionLevelForHost(int value) {
        permissionLevel = value;
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** Prints the message with where it shows and, when the whole line has one, its colour. */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Component lead = message.ownText().isEmpty() && !message.m_7360_().isEmpty() ? message.m_7360_().get(0) : message;
        String colour = message.m_7383_().colorFormatting() != null ? message.m_7383_().describe() : lead.m_7383_().describe();
        Out.line("[" + m_36316_().getName() + (actionBar ? " action bar" : " chat") + (colour.isEmpty() ? "" : " " + colour) + "] " + message.getString());
    }
}

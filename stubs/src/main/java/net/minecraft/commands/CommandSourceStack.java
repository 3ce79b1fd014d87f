// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(Component.m_237113_("A player is required to run this command here"));

    private final CommandSource source;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, int permissionLevel, MinecraftServer server, Entity entity) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    @Override
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw f_81286_.create();
    }

    /** sendSuccess: the message goes to the source; broadcasting to other operators is not modelled. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        source.m_213846_(message.get());
    }

    public void m_81352_(Component message) {
        // Always delivered. Minecraft drops the failure when the source is silent or does not
        // accept failures.
        source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}

// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** performPrefixedCommand: runs a command typed in chat and reports errors as Minecraft words them. */
    public int m_230957_(CommandSourceStack source, String command) {
        // Forge's CommandEvent is never posted here, so event handlers cannot cancel or change a
        // command as they can in Forge.
        String input = command.startsWith("/") ? command.substring(1) : command;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(input, source);
        try {
            if (parse.getReader().canRead() && !parse.getExceptions().isEmpty()) {
                throw parse.getExceptions().values().iterator().next();
            }
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException exception) {
            boolean unknown = exception.getType() == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand();
            source.m_81352_(Component.m_237113_(unknown ? "Unknown or incomplete command, see below for error" : exception.getRawMessage().getString()));
            if (exception.getInput() != null && exception.getCursor() >= 0) {
                int cursor = Math.min(exception.getInput().length(), exception.getCursor());
                String before = exception.getInput().substring(Math.max(0, cursor - 10), cursor);
                // Minecraft also makes this line clickable to suggest the command again. Here it
                // carries only text and styles.
                source.m_81352_(Component.m_237113_((cursor > 10 ? "..." : "") + before)
                        .m_7220_(Component.m_237113_(exception.getInput().substring(cursor)).m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE))
                        .m_7220_(Component.m_237113_("<--[HERE]").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC)));
            }
            return 0;
        } catch (RuntimeException exception) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }
}

// Stand-in for Minecraft 1.20.1 (no registry serves it): only what the mod and the host call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A single player, by name or as @s / @p; the selector is kept as typed and resolved when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    public static final SimpleCommandExceptionType f_91437_ = new SimpleCommandExceptionType(Component.m_237113_("No player was found"));

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
        }
        reader.readUnquotedString();
        return reader.getString().substring(start, reader.getCursor());
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        // Here @p is the source itself when it is a player, where Minecraft picks the nearest
        // player. Any other selector, such as @a, is looked up as a player name.
        if (selector.equals("@s") || selector.equals("@p")) {
            if (source.m_81373_() instanceof ServerPlayer player) {
                return player;
            }
            throw f_91437_.create();
        }
        ServerPlayer player = source.m_81377_().m_6846_().m_11255_(selector);
        if (player == null) {
            throw f_91437_.create();
        }
        return player;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Suggests player names only. Minecraft also offers selectors such as @p.
        if (context.getSource() instanceof CommandSourceStack source) {
            return SharedSuggestionProvider.m_82967_(source.m_81377_().m_6846_().m_11314_().stream()
                    .map(player -> player.m_36316_().getName()).toArray(String[]::new), builder);
        }
        return Suggestions.empty();
    }
}

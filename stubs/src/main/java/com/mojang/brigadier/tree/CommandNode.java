// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;

    public abstract CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** Adds a child; a child of the same name already here takes over the new one's command and children. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.getName(), node);
        if (existing != null) {
            if (node.getCommand() != null) {
                existing.command = node.getCommand();
            }
            node.getChildren().forEach(existing::addChild);
        }
    }

    /**
     * The children worth trying at the reader's cursor for this source: the literal equal to the next word if
     * the source may use it, else every argument child it may use. Children it may not use are never returned.
     */
    public List<CommandNode<S>> getRelevantNodes(StringReader input, S source) {
        String text = input.getRemaining();
        CommandNode<S> literal = children.get(text.indexOf(' ') < 0 ? text : text.substring(0, text.indexOf(' ')));
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            return List.of(literal);
        }
        return children.values().stream().filter(child -> child instanceof ArgumentCommandNode && child.canUse(source)).toList();
    }
}

// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike brigadier's CommandContextBuilder, this stub takes no dispatcher, its with... methods
 * return void instead of the builder, and it keeps no child context, modifier or fork flag, so
 * findSuggestionContext(...) never hands a cursor past its range on to a child.
 */
public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> rootNode;
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, CommandNode<S> rootNode, int start) {
        this.source = source;
        this.rootNode = rootNode;
        this.range = StringRange.at(start);
    }

    public void withArgument(String name, ParsedArgument<S, ?> argument) { arguments.put(name, argument); }
    public void withCommand(Command<S> command) { this.command = command; }

    public void withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        this.range = StringRange.encompassing(this.range, range);
    }

    public S getSource() { return source; }
    public Map<String, ParsedArgument<S, ?>> getArguments() { return arguments; }
    public Command<S> getCommand() { return command; }
    public StringRange getRange() { return range; }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, rootNode, range.getStart());
        copy.command = command;
        copy.range = range;
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        return copy;
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), command, new ArrayList<>(nodes), range);
    }

    /** After the parsed nodes: the last one, from one space past it. Inside a node: the one before it, from its start. */
    public SuggestionContext<S> findSuggestionContext(int cursor) {
        if (cursor < range.getStart()) {
            throw new IllegalStateException("Can't find node before cursor");
        }
        if (range.getEnd() < cursor) {
            if (nodes.isEmpty()) {
                return new SuggestionContext<>(rootNode, range.getStart());
            }
            ParsedCommandNode<S> last = nodes.get(nodes.size() - 1);
            return new SuggestionContext<>(last.getNode(), last.getRange().getEnd() + 1);
        }
        CommandNode<S> previous = rootNode;
        for (ParsedCommandNode<S> node : nodes) {
            if (node.getRange().getStart() <= cursor && cursor <= node.getRange().getEnd()) {
                return new SuggestionContext<>(previous, node.getRange().getStart());
            }
            previous = node.getNode();
        }
        return new SuggestionContext<>(previous, range.getStart());
    }
}

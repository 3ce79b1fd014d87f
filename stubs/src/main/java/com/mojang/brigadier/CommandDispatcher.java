// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.SuggestionContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final BuiltInExceptions ERRORS = CommandSyntaxException.BUILT_IN_EXCEPTIONS;

    private final RootCommandNode<S> root = new RootCommandNode<>();


    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Runs the parsed command; input left unparsed or ending on a node without a command is an error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            if (parse.getContext().getRange().isEmpty()) {
                throw ERRORS.dispatcherUnknownCommand().createWithContext(parse.getReader());
            }
            throw ERRORS.dispatcherUnknownArgument().createWithContext(parse.getReader());
        }
        CommandContext<S> context = parse.getContext().build(parse.getReader().getString());
        if (context.getCommand() == null) {
            throw ERRORS.dispatcherUnknownCommand().createWithContext(parse.getReader());
        }
        // Runs the single command at the end of the parse and returns its result; brigadier also
        // follows redirects and forks here and reports results to a result consumer, which this
        // stub does not.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, root, command.getCursor());
        return parseNodes(root, command, context);
    }

    /**
     * Tries each relevant child of the node at the reader's cursor, going down one space-separated word at a
     * time. Of the branches that parse, the one reading furthest without errors wins; when none parses, the
     * result stops before this point and carries each child's error.
     */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : node.getRelevantNodes(original, contextSoFar.getSource())) {
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // A RuntimeException thrown by a child's parse propagates unchanged here, whereas
                // brigadier turns it into a CommandSyntaxException.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw ERRORS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            // Redirecting nodes are not followed here, while brigadier carries on parsing at a
            // redirect's target.
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            if (best == null || rank(result) < rank(best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(contextSoFar, original, errors);
    }

    private static int rank(ParseResults<?> result) {
        return (result.getReader().canRead() ? 2 : 0) + (result.getExceptions().isEmpty() ? 0 : 1);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) { return getCompletionSuggestions(parse, parse.getReader().getTotalLength()); }

    /** Suggests the usable children of the node before the cursor for the word being typed there. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> context = parse.getContext();
        SuggestionContext<S> nodeBeforeCursor = context.findSuggestionContext(cursor);
        int start = Math.min(nodeBeforeCursor.startPos(), cursor);
        String fullInput = parse.getReader().getString();
        String truncatedInput = fullInput.substring(0, cursor);
        String truncatedInputLowerCase = truncatedInput.toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : nodeBeforeCursor.parent().getChildren()) {
            if (child.canUse(context.getSource())) {
                try {
                    futures.add(child.listSuggestions(context.build(truncatedInput), new SuggestionsBuilder(truncatedInput, truncatedInputLowerCase, start)));
                } catch (CommandSyntaxException e) {
                    futures.add(Suggestions.empty());
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(CompletableFuture<?>[]::new))
                .thenApply(ignored -> Suggestions.merge(fullInput, futures.stream().map(CompletableFuture::join).toList()));
    }
}

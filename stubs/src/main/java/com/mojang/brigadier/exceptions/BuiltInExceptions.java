// Stand-in for brigadier (not served by any registry): only what the mod and host call.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Only six of brigadier's built-in exception types, with its message texts and held per instance
 * here; the number, boolean, expected-symbol and dispatcher-parse types are absent.
 */
public class BuiltInExceptions {
    private final DynamicCommandExceptionType literalIncorrect = dynamic("Expected literal %s");
    private final SimpleCommandExceptionType readerExpectedEndOfQuote = simple("Unclosed quoted string");
    private final DynamicCommandExceptionType readerInvalidEscape = dynamic("Invalid escape sequence '%s' in quoted string");
    private final SimpleCommandExceptionType dispatcherUnknownCommand = simple("Unknown command");
    private final SimpleCommandExceptionType dispatcherUnknownArgument = simple("Incorrect argument for command");
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator = simple("Expected whitespace to end one argument, but found trailing data");

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format(format, arg)));
    }

    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return readerExpectedEndOfQuote; }
    public DynamicCommandExceptionType readerInvalidEscape() { return readerInvalidEscape; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
}

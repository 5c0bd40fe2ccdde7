// Stand-in for brigadier's CommandSyntaxException (com.mojang.brigadier.exceptions): a parse or run error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String raw;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        // Stack traces are always off here, while brigadier records them by default.
        super(message, null, false, false);
        this.raw = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return raw;
        }
        int at = Math.min(cursor, input.length());
        return raw + " at position " + at + ": " + (at > 10 ? "..." : "")
            + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }
}

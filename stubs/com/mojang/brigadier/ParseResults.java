// Stand-in for brigadier's ParseResults (com.mojang.brigadier): the outcome of parsing command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    public record Parsed<S>(CommandNode<S> node, int start) {
    }

    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final List<Parsed<S>> nodes;
    private final int cursor;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(S source, String input, Map<String, Object> arguments, List<Parsed<S>> nodes,
        int cursor, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.nodes = nodes;
        this.cursor = cursor;
        this.exceptions = exceptions;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public List<Parsed<S>> getNodes() {
        return nodes;
    }

    public int getCursor() {
        return cursor;
    }

    /**
     * brigadier's ParseResults has no isComplete; callers there test whether its reader can still
     * read.
     */
    public boolean isComplete() {
        return cursor >= input.length();
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}

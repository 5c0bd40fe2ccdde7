// Stand-in for brigadier's CommandDispatcher (com.mojang.brigadier): registers, parses and runs commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    public static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.getInput();
        if (!parse.isComplete()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw new CommandSyntaxException(parse.getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT,
                input, parse.getCursor());
        }
        Command<S> command = parse.getNodes().isEmpty() ? null
            : parse.getNodes().get(parse.getNodes().size() - 1).node().getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, parse.getCursor());
        }
        return command.run(new CommandContext<>(parse.getSource(), input, parse.getArguments(), command));
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, source, new LinkedHashMap<>(), new ArrayList<>());
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source,
        Map<String, Object> args, List<ParseResults.Parsed<S>> path) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int start = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(original.getString());
            reader.setCursor(start);
            Map<String, Object> childArgs = new LinkedHashMap<>(args);
            // A RuntimeException from a child's parse escapes this method here, whereas brigadier
            // turns it into a syntax error for that child and goes on to its siblings.
            try {
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<ParseResults.Parsed<S>> childPath = new ArrayList<>(path);
            childPath.add(new ParseResults.Parsed<>(child, start));
            if (reader.getRemaining().length() >= 2) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, childArgs, childPath));
            } else {
                potentials.add(new ParseResults<>(source, reader.getString(), childArgs, childPath,
                    reader.getCursor(), Map.of()));
            }
        }
        if (potentials.isEmpty()) {
            return new ParseResults<>(source, original.getString(), args, path, start, errors);
        }
        potentials.sort(Comparator.comparing((ParseResults<S> p) -> !p.isComplete())
            .thenComparing(p -> !p.getExceptions().isEmpty()));
        return potentials.get(0);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        List<ParseResults.Parsed<S>> nodes = parse.getNodes();
        CommandNode<S> parent;
        int start;
        if (!nodes.isEmpty() && parse.isComplete()) {
            parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
            start = nodes.get(nodes.size() - 1).start();
        } else {
            parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1).node();
            start = parse.getCursor() < input.length() && input.charAt(parse.getCursor()) == ' ' && !nodes.isEmpty()
                ? parse.getCursor() + 1 : parse.getCursor();
        }
        CommandContext<S> context = new CommandContext<>(parse.getSource(), input, parse.getArguments(), null);
        // Suggestions keep the children's order and drop repeated texts, whereas brigadier sorts
        // the merged list ignoring case.
        Set<String> all = new LinkedHashSet<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.getSource())) {
                continue;
            }
            try {
                // join() waits on each child's suggestions in turn, so the future returned is
                // already complete, unlike brigadier, which combines the pending futures.
                all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot suggest here adds nothing
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(start, new ArrayList<>(all)));
    }
}

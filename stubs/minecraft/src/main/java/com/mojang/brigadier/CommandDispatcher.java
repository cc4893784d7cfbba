// Stand-in for brigadier's dispatcher: walks the tree word by word (literals first, then arguments) and runs the command of the node where the input ends.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.expect(' ');
            }
            node = next(node, reader, arguments, source);
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException(node == root ? "Unknown command" : "Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private CommandNode<S> next(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source) throws CommandSyntaxException {
        CommandSyntaxException failure = null;
        for (boolean literals : new boolean[] {true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode == literals && child.canUse(source)) {
                    int start = reader.getCursor();
                    try {
                        // The first child that parses is taken with no backtracking, so a failure
                        // deeper in the tree never retries a sibling; brigadier parses every
                        // candidate and keeps the best.
                        if (child.parse(reader, arguments) && (!reader.canRead() || reader.peek() == ' ')) {
                            return child;
                        }
                    } catch (CommandSyntaxException e) {
                        failure = e;
                    }
                    reader.setCursor(start);
                }
            }
        }
        throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command: " + reader.getString());
    }
}

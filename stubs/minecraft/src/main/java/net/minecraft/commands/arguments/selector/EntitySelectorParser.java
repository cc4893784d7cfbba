// Stand-in for Minecraft's selector parser: a player name, a UUID, or @p @a @r @s @e with the options type, name and limit.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Knows only the type, name and limit options, without ! negation or a check on limit, unlike
 * Minecraft, which has many more options and rejects a limit below 1.
 */
public class EntitySelectorParser {
    private final StringReader reader;

    public EntitySelectorParser(StringReader reader) {
        this.reader = reader;
    }

    /** parse */
    public EntitySelector m_121377_() throws CommandSyntaxException {
        if (!reader.canRead()) {
            throw new CommandSyntaxException("Expected name or UUID");
        }
        if (reader.peek() != '@') {
            return new EntitySelector(null, reader.readUnquotedString(), null, Integer.MAX_VALUE);
        }
        reader.skip();
        char kind = reader.canRead() ? reader.read() : ' ';
        if ("parse".indexOf(kind) < 0) {
            throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
        }
        String type = null, name = null;
        int limit = kind == 'p' || kind == 'r' || kind == 's' ? 1 : Integer.MAX_VALUE;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                String key = reader.readUnquotedString();
                reader.expect('=');
                String value = reader.readString();
                switch (key) {
                    case "type" -> type = value.contains(":") ? value : "minecraft:" + value;
                    case "name" -> name = value;
                    case "limit" -> limit = Integer.parseInt(value);
                    default -> throw new CommandSyntaxException("Unknown option '" + key + "'");
                }
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                }
            }
            reader.expect(']');
        }
        return new EntitySelector(kind, name, type, limit);
    }
}

// Stand-in for Minecraft's item parser: an item id and an optional {nbt} part; every minecraft: id is taken as a vanilla item and registered on first use.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Any unregistered minecraft: id becomes a newly registered item here, unlike Minecraft, which
 * rejects unknown items; the braces part is kept as raw text, with braces inside quotes still
 * counted.
 */
public class ItemParser {
    /** parseForItem */
    public static ItemResult m_235305_(Registry<Item> items, StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) {
            reader.skip();
        }
        ResourceLocation id = new ResourceLocation(reader.getString().substring(start, reader.getCursor()));
        Item item = items.get(id);
        if (item == null) {
            if (!id.getNamespace().equals("minecraft") || id.getPath().isEmpty()) {
                throw new CommandSyntaxException("Unknown item '" + id + "'");
            }
            item = new Item(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
            items.register(id, item);
        }
        String nbt = null;
        if (reader.canRead() && reader.peek() == '{') {
            int from = reader.getCursor();
            for (int depth = 0; reader.canRead(); ) {
                char c = reader.read();
                depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                if (depth == 0) {
                    break;
                }
            }
            nbt = reader.getString().substring(from, reader.getCursor());
        }
        return new ItemResult(item, nbt);
    }

    public record ItemResult(Item f_235328_, String f_235329_) {
    }
}

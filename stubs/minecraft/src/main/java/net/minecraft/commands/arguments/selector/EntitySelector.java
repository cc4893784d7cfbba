// Stand-in for Minecraft's entity selector, resolved against the source's server.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Entities other than players come only from the overworld, and a plain name also matches those
 * entities, unlike Minecraft, which searches every level and matches names to players only.
 */
public class EntitySelector {
    private final Character kind;
    private final String name;
    private final String type;
    private final int limit;

    /** kind is null for a plain name or UUID. */
    EntitySelector(Character kind, String name, String type, int limit) {
        this.kind = kind;
        this.name = name;
        this.type = type;
        this.limit = limit;
    }

    /** findEntities */
    public List<? extends Entity> m_121160_(CommandSourceStack source) throws CommandSyntaxException {
        if (kind != null && !source.m_6761_(2)) {
            throw new CommandSyntaxException("Selector not allowed");
        }
        MinecraftServer server = source.m_81377_();
        Set<Entity> candidates = new LinkedHashSet<>(server.m_6846_().getPlayers());
        if (kind == null || kind == 'e') {
            candidates.addAll(server.overworld().getAllEntities());
        }
        if (kind != null && kind == 's') {
            candidates.clear();
            if (source.m_81373_() != null) {
                candidates.add(source.m_81373_());
            }
        }
        List<Entity> found = new ArrayList<>();
        for (Entity e : candidates) {
            String entityName = e instanceof ServerPlayer p ? p.m_36316_().getName() : e.getName().getString();
            boolean matches = kind == null ? entityName.equalsIgnoreCase(name) || e.getUUID().toString().equalsIgnoreCase(name)
                    : (type == null || type.equals(e.getEncodeId())) && (name == null || name.equals(entityName));
            if (matches) {
                found.add(e);
            }
        }
        if (kind != null && kind == 'p' && source.m_81373_() != null) {
            Entity origin = source.m_81373_();
            found.sort(Comparator.comparingDouble(e -> Math.pow(e.getX() - origin.getX(), 2) + Math.pow(e.getY() - origin.getY(), 2) + Math.pow(e.getZ() - origin.getZ(), 2)));
        } else if (kind != null && kind == 'r') {
            Collections.shuffle(found);
        }
        return found.subList(0, Math.min(limit, found.size()));
    }

    /**
     * Returns the first player found, where Minecraft throws if more than one matches.
     */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        for (Entity e : m_121160_(source)) {
            if (e instanceof ServerPlayer player) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }
}

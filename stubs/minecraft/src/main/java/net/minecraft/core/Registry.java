// Stand-in for Minecraft's registry: ids mapped to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A second register under the same id replaces the value, where Minecraft's registry throws.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public void register(ResourceLocation id, T value) {
        byId.put(id, value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    /** asLookup: the registry itself serves look-ups here. */
    public Registry<T> m_255303_() {
        return this;
    }
}

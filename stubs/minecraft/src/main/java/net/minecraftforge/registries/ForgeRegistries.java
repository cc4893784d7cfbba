// Stand-in for Forge's registries, views of the built-in ones.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = view(Registries.ITEM, BuiltInRegistries.ITEM);

    private static <V> IForgeRegistry<V> view(ResourceKey<Registry<V>> key, Registry<V> registry) {
        return new IForgeRegistry<>() {
            public ResourceKey<Registry<V>> getRegistryKey() {
                return key;
            }

            public V getValue(ResourceLocation id) {
                return registry.get(id);
            }
        };
    }
}

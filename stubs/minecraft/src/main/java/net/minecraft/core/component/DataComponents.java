// Stand-in for Minecraft's vanilla data components.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

/**
 * Built here without codecs or registration.
 */
public class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder().build();
    public static final DataComponentType<Component> ITEM_NAME = DataComponentType.<Component>builder().build();
}

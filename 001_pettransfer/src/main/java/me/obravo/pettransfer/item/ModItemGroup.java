/*
 * Defines one shared creative-mode tab whose icon is a stack of the pet proof item.
 */
package me.obravo.pettransfer.item;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public class ModItemGroup {

    /**
     * The anonymous subclass overrides m_6976_, so the icon stack is built on each call rather
     * than when the tab is constructed.
     */
    public static final CreativeModeTab MOD_GROUP = new CreativeModeTab("petTransferGroup") {
        @Override
        public ItemStack m_6976_() {
            //Returns the ItemStack used as tab icon
            return new ItemStack(ModItems.PET_PROOF.get());
        }
    };
}

/*
 * Plays the host's part so the mod can be driven from tests and from main. load builds the mod
 * once on a shared mod bus group. buildTab, rightClick and useOnBlock then post the event, or make
 * the call, that the game would make for the same action. main prints how many items each creative
 * tab received, binds a proof to Alice's wolf, locates the wolf, and passes the proof to Bob,
 * printing what each player was shown and who owns the wolf at the end.
 */
package me.obravo.pettransfer.example;

import me.obravo.pettransfer.Pettransfer;
import me.obravo.pettransfer.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.GameData;

/**
 * Plays the host's part for the pet transfer mod: loads it as Forge would, then lets two players
 * hand a wolf over with a pet proof, printing what they are shown.
 */
public class PettransferExample {
    /**
     * Stays null until the first load and is then shared by every later call.
     */
    private static BusGroup modBus;

    /** Constructs the mod once with a mod loading context and lets its deferred registers resolve. */
    public static synchronized BusGroup load() {
        if (modBus == null) {
            modBus = BusGroup.create(Pettransfer.MOD_ID);
            // The constructor must add its listeners and deferred registers to modBus before the
            // register events are posted on the next line.
            new Pettransfer(new FMLJavaModLoadingContext(modBus));
            GameData.postRegisterEvents(modBus);
        }
        return modBus;
    }

    public static BuildCreativeModeTabContentsEvent buildTab(ResourceKey<CreativeModeTab> tab) {
        // A new event for each call, so entries from an earlier build of the same tab never pile
        // up.
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
        // Calling load() here makes sure the mod's listeners are on the bus even when buildTab is
        // the first call.
        BuildCreativeModeTabContentsEvent.getBus(load()).post(event);
        return event;
    }

    /** The game's right-click on an entity with the main hand; true when the mod cancelled it. */
    public static boolean rightClick(Player player, Entity target) {
        // Always uses the main hand, whatever the player holds in the off hand.
        return PlayerInteractEvent.EntityInteract.BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
    }

    public static void useOnBlock(Player player, BlockPos pos) {
        // Calls the main-hand stack directly instead of posting an event, and drops the result, so
        // callers read the outcome from the player's shown messages.
        player.getItemInHand(InteractionHand.MAIN_HAND).onItemUseFirst(new UseOnContext(player, InteractionHand.MAIN_HAND, pos));
    }

    public static void main(String[] args) {
        load();
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            System.out.println("Creative tab " + tab.location() + ": " + buildTab(tab).getEntries().size() + " item(s) added");
        }

        ServerLevel level = new ServerLevel();
        Player alice = new Player(level, "Alice");
        Player bob = new Player(level, "Bob");
        level.addFreshEntity(alice);
        level.addFreshEntity(bob);
        Wolf wolf = new Wolf(level);
        wolf.setCustomName(Component.literal("Rex"));
        wolf.setPos(12.7, 64, -3.4);
        wolf.setOwner(alice);
        level.addFreshEntity(wolf);

        ItemStack proof = new ItemStack(ModItems.PET_PROOF.get());
        alice.setItemInHand(InteractionHand.MAIN_HAND, proof);
        // Binding renames the proof, which the next line prints.
        rightClick(alice, wolf);
        System.out.println("Proof: " + proof.getHoverName().getString());
        useOnBlock(alice, new BlockPos(0, 64, 0));
        print(alice);

        // Bob gets the same stack Alice bound, so the binding goes with it.
        bob.setItemInHand(InteractionHand.MAIN_HAND, proof);
        rightClick(bob, wolf);
        print(bob);
        System.out.println("Proofs left: " + proof.getCount() + ", the wolf's owner: " + wolf.getOwner().getName().getString());
    }

    private static void print(Player player) {
        // Prints every message the player has been shown so far, not only the newest.
        player.shownMessages.forEach(message -> System.out.println(player.getName().getString() + " is shown: " + message.getString()));
    }
}

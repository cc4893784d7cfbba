/*
 * Tests the pet proof item through the example host. It covers registration and creative-tab
 * placement, binding a proof to an owned wolf, handing the pet to another holder, locating the pet
 * by using the proof on a block, and the tooltip and glint. Each test starts from a fresh server
 * level built in world(), where Alice owns a wolf named Rex and Bob is the other player. Clicks go
 * through rightClick and useOnBlock, and each result is read from the last message the acting
 * player was shown.
 */
package me.obravo.pettransfer;

import static me.obravo.pettransfer.example.PettransferExample.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.obravo.pettransfer.item.ModItems;
import me.obravo.pettransfer.item.custom.Petproof;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PettransferTest {
    ServerLevel level;
    Player owner;
    Player other;
    Wolf wolf;
    ItemStack proof;

    @BeforeEach
    void world() {
        // load() builds the mod only on its first call, so running it before every test does not
        // register the item twice.
        load();
        level = new ServerLevel();
        owner = new Player(level, "Alice");
        other = new Player(level, "Bob");
        wolf = new Wolf(level);
        wolf.setCustomName(Component.literal("Rex"));
        // The negative fractional x makes the expected "x: -1" in
        // usingABoundProofOnABlockLocatesThePet a check that coordinates round down rather than
        // toward zero; 70.9 and 5.2 likewise become 70 and 5.
        wolf.setPos(-0.5, 70.9, 5.2);
        wolf.setOwner(owner);
        level.addFreshEntity(owner);
        level.addFreshEntity(other);
        level.addFreshEntity(wolf);
        proof = new ItemStack(ModItems.PET_PROOF.get());
    }

    /**
     * Reads the newest shown message and throws if the player has been shown none, since the index
     * would be -1.
     */
    private String lastMessage(Player player) {
        return player.shownMessages.get(player.shownMessages.size() - 1).getString();
    }

    /**
     * Gives the proof to the owner and requires the click on Rex to be cancelled, which is how the
     * mod reports that it handled it.
     */
    private void bind() {
        owner.setItemInHand(InteractionHand.MAIN_HAND, proof);
        assertTrue(rightClick(owner, wolf));
    }

    @Test
    void registersTheProofAndAddsItToToolsOnly() {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("pettransfer:pet_proof"));
        assertInstanceOf(Petproof.class, item);
        assertSame(ModItems.PetDataComponent.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse("pettransfer:petuuid")));
        // The proof must be the first entry built into the tools tab, while the combat tab gets
        // nothing.
        assertSame(item, buildTab(CreativeModeTabs.TOOLS_AND_UTILITIES).getEntries().get(0).getItem());
        assertTrue(buildTab(CreativeModeTabs.COMBAT).getEntries().isEmpty());
    }

    @Test
    void ownerBindsTheProofAndOthersAreRefused() {
        other.setItemInHand(InteractionHand.MAIN_HAND, proof);
        // A non-owner's click is still consumed, but the proof stays unbound, so getPetUUID
        // returns null.
        assertTrue(rightClick(other, wolf));
        assertEquals("This is not your pet", lastMessage(other));
        assertNull(Petproof.getPetUUID(proof));

        bind();
        assertEquals("The proof is now bound to your pet", lastMessage(owner));
        assertEquals("Pet Proof of Rex", proof.getHoverName().getString());
        assertEquals(wolf.getUUID(), Petproof.getPetUUID(proof));

        // A proof bound to another pet binds again to this one.
        Wolf second = new Wolf(level);
        second.setOwner(owner);
        level.addFreshEntity(second);
        assertTrue(rightClick(owner, second));
        assertEquals(second.getUUID(), Petproof.getPetUUID(proof));
        // The second wolf has no custom name, so the proof's name falls back to the entity's
        // default "Wolf".
        assertEquals("Pet Proof of Wolf", proof.getHoverName().getString());
    }

    @Test
    void anotherHolderClaimsThePetAndTheOwnerIsTold() {
        bind();
        // Clicking your own bound pet again only reports it and keeps the proof.
        assertTrue(rightClick(owner, wolf));
        assertEquals("This pet is already yours", lastMessage(owner));

        // The same ItemStack object moves to Bob, so it still carries the binding to Rex.
        other.setItemInHand(InteractionHand.MAIN_HAND, proof);
        assertTrue(rightClick(other, wolf));
        assertEquals("You are the pet's new owner", lastMessage(other));
        assertSame(other, wolf.getOwner());
        // The transfer uses up the proof, leaving the stack empty.
        assertTrue(proof.isEmpty());
    }

    @Test
    void clicksOutsideTheServerOrWithoutAProofAreLeftAlone() {
        // The player sits in a plain Level rather than a ServerLevel, and the click must be left
        // uncancelled.
        Player client = new Player(new Level(true), "Alice");
        client.setItemInHand(InteractionHand.MAIN_HAND, proof);
        assertFalse(rightClick(client, wolf));
        // An unrelated item in the main hand must also leave the click uncancelled.
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(new Item(new Item.Properties())));
        assertFalse(rightClick(owner, wolf));
        // Neither ignored click may show the owner any message.
        assertTrue(owner.shownMessages.isEmpty());
    }

    @Test
    void usingABoundProofOnABlockLocatesThePet() {
        bind();
        useOnBlock(owner, new BlockPos(0, 64, 0));
        assertEquals("Rex: x: -1, y: 70, z: 5", lastMessage(owner));

        // Once the wolf is gone from the level, the same use reports that the pet could not be
        // found.
        level.removeEntity(wolf);
        useOnBlock(owner, new BlockPos(0, 64, 0));
        assertEquals("The pet could not be found", lastMessage(owner));
    }

    @Test
    void onlyABoundProofHasTheTooltipAndGlint() {
        // An unbound proof shows only its name and has no glint.
        assertEquals(List.of("Pet Proof"), tooltip());
        assertFalse(proof.hasFoil());
        bind();
        assertEquals(List.of("Pet Proof of Rex", "Bound to a pet: hand it over to give the pet away"), tooltip());
        assertTrue(proof.hasFoil());
    }

    private List<String> tooltip() {
        // Tooltip lines are read with an empty context and the normal flag, then turned into plain
        // strings for comparison.
        return proof.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }
}

/*
 * Handles a player right-clicking an entity with a pet proof on the server. Depending on the case,
 * it binds the proof to the clicked pet or transfers the pet to the holder. rightClick filters the
 * event, then canBindProofToPet picks the branch by comparing the UUID stored on the stack with
 * the target's. Binding requires the clicker to own the pet and records the pet on the stack
 * through Petproof. Claiming consumes one proof and makes the holder the owner.
 */
package me.obravo.pettransfer.item.custom;

import java.util.UUID;

import me.obravo.pettransfer.item.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ProofEvent {

    /**
     * Returns true whenever the target is tamable and the held stack is the pet proof, whatever
     * the outcome. It returns false on the client, for other targets, or for other items.
     */
    public static boolean rightClick(PlayerInteractEvent.EntityInteract event) {
        Level world = event.getLevel();
        if (world.isClientSide) {
            return false;
        }

        if (event.getTarget() instanceof TamableAnimal pet) {
            Player player = event.getEntity();
            ItemStack stack = event.getItemStack();
            if (stack.getItem() != ModItems.PET_PROOF.get()) {
                return false;
            }

            // A proof not yet bound to this pet binds to it; one already bound hands the pet to its holder
            if (canBindProofToPet(stack, pet)) {
                // A pet with no owner reference cannot be bound. A proof already bound to another
                // pet is rebound here when the clicker owns this one.
                if (pet.getOwnerReference() != null && pet.getOwnerReference().getUUID().equals(player.getUUID())) {
                    bindPetToProof(player, pet, stack);
                } else {
                    player.displayClientMessage(Component.translatable("pet_proof.fail.not_your_pet"), true);
                }
            } else {
                // Any holder who is not the current owner takes the pet, including when getOwner
                // returns null.
                if (player.equals(pet.getOwner())) {
                    player.displayClientMessage(Component.translatable("pet_proof.fail.already_your_pet"), true);
                } else {
                    claimPet(player, stack, pet);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * True for an unbound proof or one bound to a different pet; false only when the stored UUID
     * equals this pet's.
     */
    private static boolean canBindProofToPet(ItemStack proof, TamableAnimal pet) {
        UUID petUUID = Petproof.getPetUUID(proof);
        return petUUID == null || !petUUID.equals(pet.getUUID());
    }

    /**
     * The level-up sound is played only for the player, while the page-turn sound is played in the
     * level at the player's position. The item name uses the pet's custom name if it has one,
     * otherwise its default name.
     */
    private static void bindPetToProof(Player player, TamableAnimal pet, ItemStack proof) {
        player.displayClientMessage(Component.translatable("pet_proof.success.bound"), true);
        player.playSound(SoundEvents.PLAYER_LEVELUP, 1f, 0.75f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1, 1);
        Component petName = pet.getCustomName() != null ? pet.getCustomName() : pet.getName();
        proof.set(DataComponents.ITEM_NAME, Component.translatable("name.pettransfer.bound_pet_proof", petName));
        Petproof.setPetUUID(proof, pet.getUUID());
    }

    /**
     * One proof is taken from the stack before the owner changes, so a stack of proofs shrinks by
     * one per claim.
     */
    private static void claimPet(Player player, ItemStack proof, TamableAnimal pet) {
        player.displayClientMessage(Component.translatable("pet_proof.success.new_owner"), true);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1, 1);
        proof.shrink(1);
        pet.setOwner(player);
    }
}

/*
 * Item that remembers one tamable pet by UUID, held in a data component, and reports on it.
 * getPetUUID and setPetUUID convert between a UUID and the two-long PetProperties record. The
 * tooltip, the enchant glint and the use-on-block action all start from getPetUUID, so a stack
 * without the component behaves as an unbound proof. On the server, using the item on a block
 * looks the pet up in the current level, shows its name and block coordinates, then renames the
 * stack. Binding itself is done by the entity-interaction handler.
 */
package me.obravo.pettransfer.item.custom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;
import java.util.function.Consumer;

import me.obravo.pettransfer.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class Petproof extends Item {
    public Petproof(Properties properties) {
        super(properties);
    }

    /**
     * A UUID split into its high and low 64 bits, since the component is stored as two longs; both
     * codecs encode the fields in the same order.
     */
    public record PetProperties(long mostSigBits, long leastSigBits) {

        public static final Codec<PetProperties> CODEC = RecordCodecBuilder.create(builder ->
                builder.group(
                        Codec.LONG.fieldOf("mostSigBits").forGetter(PetProperties::mostSigBits),
                        Codec.LONG.fieldOf("leastSigBits").forGetter(PetProperties::leastSigBits))
                        .apply(builder, PetProperties::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, PetProperties> NETWORK_CODEC = StreamCodec.composite(
                ByteBufCodecs.LONG, PetProperties::mostSigBits,
                ByteBufCodecs.LONG, PetProperties::leastSigBits,
                PetProperties::new);
    }

    /**
     * Returns null when the stack carries no pet component, which every caller here treats as "not
     * bound".
     */
    public static UUID getPetUUID(ItemStack stack) {
        PetProperties properties = stack.get(ModItems.PetDataComponent.get());
        if (properties == null) {
            return null;
        }
        return new UUID(properties.mostSigBits, properties.leastSigBits);
    }

    /**
     * Overwrites any earlier binding; uuid must not be null, since its bits are read directly.
     */
    public static void setPetUUID(ItemStack stack, UUID uuid) {
        stack.set(ModItems.PetDataComponent.get(), new PetProperties(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits()));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flagIn) {
        UUID uuid = getPetUUID(stack);

        if (uuid == null) {
            return;
        }

        tooltip.accept(Component.translatable("tooltip.pettransfer.pet"));
        super.appendHoverText(stack, context, display, tooltip, flagIn);
    }

    @Override
    public boolean isFoil(@NotNull ItemStack stack) {
        return getPetUUID(stack) != null;
    }

    @Override
    public @NotNull InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        if (context.getLevel().isClientSide) {
            return InteractionResult.PASS;
        }

        TamableAnimal pet = getPet(stack, context.getLevel());
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }

        if (pet == null) {
            player.displayClientMessage(Component.translatable("pettransfer.pet_dead"), true);
            return InteractionResult.PASS;
        }

        // The true flag sends the pet's name and coordinates to the action bar; the stack is then
        // given a custom name built from the pet's name.
        String petPos = getPetLocationAsString(pet);
        Component petName = pet.getName();
        context.getPlayer().displayClientMessage(Component.translatable(petName.getString() + ": " + petPos), true);

        stack.set(DataComponents.CUSTOM_NAME, Component.translatable("name.pettransfer.bound_pet_proof", petName));

        return super.onItemUseFirst(stack, context);
    }

    /**
     * Resolves the stored UUID through the server level. The result is null on a client level, for
     * an unbound stack, or when the entity found is not a TamableAnimal.
     */
    public TamableAnimal getPet(ItemStack stack, Level world) {
        if (world instanceof ServerLevel server) {
            UUID uuid = getPetUUID(stack);

            if (uuid == null) {
                return null;
            }

            Entity pet = server.getEntity(uuid);
            if (pet instanceof TamableAnimal) {
                return (TamableAnimal) pet;
            }
        }
        return null;
    }

    /**
     * Floors each coordinate before the int cast so negative positions round down: x = -3.2 gives
     * -4, whereas a plain cast would give -3. getPosition(0) reads the position at partial tick 0.
     */
    public String getPetLocationAsString(TamableAnimal pet) {
        Vec3 petPosVec = pet.getPosition(0);
        BlockPos pos = new BlockPos((int) Math.floor(petPosVec.x()), (int) Math.floor(petPosVec.y()), (int) Math.floor(petPosVec.z()));

        return "x: " + pos.getX() + ", y: " + pos.getY() + ", z: " + pos.getZ();
    }
}

/*
 * Declares the mod's deferred registers for one custom data component and one item, and attaches
 * them to the mod's event bus. The component stores a bound pet's UUID on an item stack. It is
 * saved with a codec and sent to clients with a stream codec. The pet proof item is built with
 * that component in its properties. register must be called with the mod's bus group before
 * registration runs, or neither entry reaches its registry.
 */
package me.obravo.pettransfer.item;

import java.util.function.UnaryOperator;

import me.obravo.pettransfer.item.custom.Petproof;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@SuppressWarnings("unused")
public class ModItems {

	private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENT_TYPES;
	public static final RegistryObject<DataComponentType<Petproof.PetProperties>> PetDataComponent;

	public static final DeferredRegister<Item> ITEMS;
	public static final RegistryObject<Item> PET_PROOF;

	/**
	 * Both registers are attached here; their entries are only created when the bus fires
	 * registration.
	 */
	public static void register(BusGroup eventBus) {
		ITEMS.register(eventBus);
		DATA_COMPONENT_TYPES.register(eventBus);
	}

	private static <T> RegistryObject<DataComponentType<T>> registerComponent(String name, UnaryOperator<DataComponentType.Builder<T>> builder) {
		return DATA_COMPONENT_TYPES.register(name, () -> builder.apply(DataComponentType.builder()).build());
	}

	static {
		DATA_COMPONENT_TYPES = DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "pettransfer");
		// Persistent means the value is written to saved stacks through CODEC; networkSynchronized
		// lets clients read it for the tooltip and glint.
		PetDataComponent = registerComponent("petuuid", builder -> builder.persistent(Petproof.PetProperties.CODEC).networkSynchronized(Petproof.PetProperties.NETWORK_CODEC).cacheEncoding());

		ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "pettransfer");
		// The supplier runs later, during item registration, so PetDataComponent.get() is called
		// only then. The id given to setId matches the register name "pet_proof" in namespace
		// "pettransfer".
		PET_PROOF = ITEMS.register("pet_proof", () -> new Petproof(new Item.Properties().component(ModItems.PetDataComponent.get(), null).setId(ResourceKey.create(Registries.ITEM, ResourceLocation.parse("pettransfer:pet_proof")))));
	}
}

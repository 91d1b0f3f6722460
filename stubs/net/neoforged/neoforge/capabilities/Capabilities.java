// Stand-in for NeoForge's Capabilities: the item, fluid and energy capabilities of blocks.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class Capabilities {
    public static final class ItemHandler {
        /**
         * These three capabilities are typed Object here; NeoForge types them with its item, fluid
         * and energy handler interfaces.
         */
        public static final BlockCapability<Object, Direction> BLOCK = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"), Object.class);
    }

    public static final class FluidHandler {
        public static final BlockCapability<Object, Direction> BLOCK = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "fluid_handler"), Object.class);
    }

    public static final class EnergyStorage {
        public static final BlockCapability<Object, Direction> BLOCK = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("neoforge", "energy"), Object.class);
    }
}

// Stand-in for PneumaticCraft's PNCCapabilities: the air handler capability of machines.
package me.desht.pneumaticcraft.api;

import me.desht.pneumaticcraft.api.tileentity.IAirHandlerMachine;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class PNCCapabilities {
    /**
     * Only this capability exists here; the real class defines more.
     */
    public static final BlockCapability<IAirHandlerMachine, Direction> AIR_HANDLER_MACHINE = BlockCapability.createSided(ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "air_handler_machine"), IAirHandlerMachine.class);
}

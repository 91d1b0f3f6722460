// Stand-in for Pipez's ModTileEntities: only the helper that gives a pipe block entity type the item, energy and
// fluid capabilities of its sides.
package de.maxhenkel.pipez.blocks.tileentity;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

public class ModTileEntities {
    public static <U extends PipeLogicTileEntity, T extends BlockEntityType<U>> void onRegisterPipeCapabilities(RegisterCapabilitiesEvent event, DeferredHolder<BlockEntityType<?>, T> holder) {
        for (BlockCapability<Object, Direction> capability : List.of(Capabilities.ItemHandler.BLOCK, Capabilities.EnergyStorage.BLOCK, Capabilities.FluidHandler.BLOCK)) {
            event.registerBlockEntity(capability, holder.get(), (object, context) -> object.onRegisterCapability(capability, context));
        }
    }
}

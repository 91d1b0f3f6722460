// Stand-in for NeoForge's RegisterCapabilitiesEvent: mods give blocks and block entity types their capability providers.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
        // A second provider for a block replaces the first here; NeoForge keeps them all and asks
        // each in turn.
        for (Block block : blocks) capability.providers.put(block, provider);
    }

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType, ICapabilityProvider<? super BE, C, T> provider) {
        capability.blockEntityProviders.put(blockEntityType, (blockEntity, context) -> provider.getCapability((BE) blockEntity, context));
    }
}

// Stand-in for NeoForge's BlockCapability: a capability of blocks, answered by the providers registered per block,
// else by the one registered for the block entity's type.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> {
    final Map<Block, IBlockCapabilityProvider<T, C>> providers = new HashMap<>();
    final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> blockEntityProviders = new HashMap<>();

    private BlockCapability() {}

    /**
     * The name and type are ignored, so each call makes a new capability; NeoForge gives back the
     * one instance kept under a name.
     */
    public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
        return new BlockCapability<>();
    }

    public java.util.Set<Block> registeredBlocks() { return providers.keySet(); }

    @Nullable
    public T getCapability(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context) {
        IBlockCapabilityProvider<T, C> provider = providers.get(state.getBlock());
        if (provider != null) return provider.getCapability(level, pos, state, blockEntity, context);
        ICapabilityProvider<BlockEntity, C, T> entityProvider = blockEntity == null ? null : blockEntityProviders.get(blockEntity.getType());
        return entityProvider == null ? null : entityProvider.getCapability(blockEntity, context);
    }
}

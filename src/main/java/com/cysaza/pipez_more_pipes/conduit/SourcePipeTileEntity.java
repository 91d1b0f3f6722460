/*
 * A block entity for the source pipe: it ties the registered SOURCE_PIPE block entity type to pipe
 * logic that runs only SourcePipeType, at the given position and block state.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.cysaza.pipez_more_pipes.registry.ModTileEntities;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SourcePipeTileEntity extends PipeLogicTileEntity {

    public SourcePipeTileEntity(BlockPos pos, BlockState state) {
        super(ModTileEntities.SOURCE_PIPE.get(), new PipeType[]{SourcePipeType.INSTANCE}, pos, state);
    }
}

/*
 * Block entity for the dedicated pressure pipe, which runs pipe logic for the pressure pipe type
 * alone.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.cysaza.pipez_more_pipes.registry.ModTileEntities;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PressurePipeTileEntity extends PipeLogicTileEntity {

    public PressurePipeTileEntity(BlockPos blockPos, BlockState blockState) {
        // The array holds only PressurePipeType, so the single pressure type always sits at index
        // 0.
        super(ModTileEntities.PRESSURE_PIPE.get(), new PipeType[] { PressurePipeType.INSTANCE },
              blockPos, blockState);
    }
}

package com.cysaza.pipez_more_pipes.conduit;

import de.maxhenkel.pipez.blocks.PipeBlock;

import me.desht.pneumaticcraft.api.PNCCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Pipe block that connects to any neighbour exposing PneumaticCraft's air handler capability.
 */
public class PressurePipeBlock extends PipeBlock {

    @Override
    public boolean canConnectTo(Level world, BlockPos pos, Direction facing) {
        // The capability is queried on the neighbour, from the face that touches this pipe.
        return world.getCapability(PNCCapabilities.AIR_HANDLER_MACHINE, pos.relative(facing), facing.getOpposite()) != null;
    }

    @Override
    public boolean isPipe(LevelAccessor world, BlockPos pos, Direction facing) {
        // Only other pressure pipes count as pipe neighbours.
        return world.getBlockState(pos.relative(facing)).getBlock() instanceof PressurePipeBlock;
    }
}

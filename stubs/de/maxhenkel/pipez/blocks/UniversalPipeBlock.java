// Stand-in for Pipez's UniversalPipeBlock: the pipe that carries several types at once, and makes its own block
// entity; that entity, Pipez's universal pipe's, is not part of this stand-in.
package de.maxhenkel.pipez.blocks;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class UniversalPipeBlock extends PipeBlock {
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }
}

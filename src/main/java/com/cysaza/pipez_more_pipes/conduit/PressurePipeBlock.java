package com.cysaza.pipez_more_pipes.conduit;

import de.maxhenkel.pipez.blocks.PipeBlock;
import de.maxhenkel.pipez.gui.ExtractContainer;
import de.maxhenkel.pipez.gui.containerfactory.PipeContainerProvider;

import me.desht.pneumaticcraft.api.PNCCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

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

    @Override
    public ItemInteractionResult onPipeSideActivated(ItemStack stack, BlockState state, Level worldIn, BlockPos pos, Player player, InteractionHand handIn, BlockHitResult hit, Direction direction) {
        BlockEntity tileEntity = worldIn.getBlockEntity(pos);
        // Only an extracting side opens the extract screen, on the server; every other click is
        // handled by the superclass.
        if (tileEntity instanceof PressurePipeTileEntity pipe && isExtracting(worldIn, pos, direction)) {
            if (worldIn.isClientSide) {
                return ItemInteractionResult.SUCCESS;
            }

            PipeContainerProvider.openGui(player, pipe, direction, -1, (containerId, playerInventory, playerEntity) -> {
                return new ExtractContainer(containerId, playerInventory, pipe, direction, -1);
            });

            return ItemInteractionResult.SUCCESS;
        }

        return super.onPipeSideActivated(stack, state, worldIn, pos, player, handIn, hit, direction);
    }
}

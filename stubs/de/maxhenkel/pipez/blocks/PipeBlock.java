// Stand-in for Pipez's PipeBlock: a side is connected when the neighbour is a pipe of the same kind or a block
// the pipe can connect to; a side set extracting (Pipez's wrench) sets HAS_DATA so the block entity is made; the
// block entity ticks on the server; a click goes to the side it hit.
package de.maxhenkel.pipez.blocks;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public abstract class PipeBlock extends Block implements EntityBlock {
    private static final BooleanProperty[] SIDES = new BooleanProperty[Direction.values().length];
    public static final BooleanProperty HAS_DATA = BooleanProperty.create("has_data");

    static {
        for (Direction side : Direction.values()) SIDES[side.ordinal()] = BooleanProperty.create(side.getName());
    }

    protected PipeBlock() {
        BlockState state = defaultBlockState().setValue(HAS_DATA, false);
        for (BooleanProperty side : SIDES) state = state.setValue(side, false);
        registerDefaultState(state);
    }

    public BooleanProperty getProperty(Direction side) { return SIDES[side.ordinal()]; }

    public abstract boolean canConnectTo(Level world, BlockPos pos, Direction facing);

    public abstract boolean isPipe(LevelAccessor world, BlockPos pos, Direction facing);

    public boolean isExtracting(Level world, BlockPos pos, Direction side) {
        return world.getBlockEntity(pos) instanceof PipeTileEntity pipe && pipe.isExtracting(side);
    }

    public void setExtracting(Level world, BlockPos pos, Direction side, boolean extracting) {
        BlockState state = world.getBlockState(pos);
        if (!state.getValue(HAS_DATA)) world.setBlockAndUpdate(pos, state.setValue(HAS_DATA, true));
        if (world.getBlockEntity(pos) instanceof PipeTileEntity pipe) pipe.setExtracting(side, extracting);
    }

    @Override
    public BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        boolean connected = isPipe(level, pos, direction) || level instanceof Level world && canConnectTo(world, pos, direction);
        return state.setValue(getProperty(direction), connected);
    }

    /** Pipez's own pipes' block entities are not part of this stand-in. */
    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide) return null;
        return (world, pos, blockState, blockEntity) -> {
            if (blockEntity instanceof PipeLogicTileEntity pipe) pipe.tick();
        };
    }

    @Override
    public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return onPipeSideActivated(stack, state, level, pos, player, hand, hit, hit.getDirection());
    }

    /** Pipez's own handling of a side click (its wrench and filter screens) is not part of this stand-in. */
    public ItemInteractionResult onPipeSideActivated(ItemStack stack, BlockState state, Level worldIn, BlockPos pos, Player player, InteractionHand handIn, BlockHitResult hit, Direction direction) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }
}

// Stand-in for Pipez's PipeLogicTileEntity: a pipe with its types, ticking each of them, and a round-robin index
// per side and type.
package de.maxhenkel.pipez.blocks.tileentity;

import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PipeLogicTileEntity extends UpgradeTileEntity {
    protected final PipeType<?, ?>[] types;
    private final int[][] roundRobinIndex;

    public PipeLogicTileEntity(BlockEntityType<?> tileEntityType, PipeType<?, ?>[] types, BlockPos pos, BlockState state) {
        super(tileEntityType, pos, state);
        this.types = types;
        this.roundRobinIndex = new int[Direction.values().length][types.length];
    }

    public PipeType<?, ?>[] getPipeTypes() { return types; }

    public int getIndex(PipeType<?, ?> pipeType) { return Arrays.asList(types).indexOf(pipeType); }

    public void tick() {
        for (PipeType<?, ?> type : types) type.tick(this);
    }

    @Override
    public boolean canInsert(Connection connection, PipeType<?, ?> pipeType) {
        return connection.getCapability(pipeType.getCapability()) != null;
    }

    public int getRoundRobinIndex(Direction side, PipeType<?, ?> pipeType) { return roundRobinIndex[side.ordinal()][getIndex(pipeType)]; }

    public void setRoundRobinIndex(Direction side, PipeType<?, ?> pipeType, int value) { roundRobinIndex[side.ordinal()][getIndex(pipeType)] = value; }
}

// Stand-in for Pipez's PipeLogicTileEntity: a pipe with its types, ticking each of them, a round-robin index per side
// and type, and the item, fluid and energy handlers of its extracting sides. Moving items, fluids and energy is
// Pipez's own logic and is not modelled, so a handler here is a plain object (the energy store kept per side).
package de.maxhenkel.pipez.blocks.tileentity;

import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

public class PipeLogicTileEntity extends UpgradeTileEntity {
    protected final PipeType<?, ?>[] types;
    private final int[][] roundRobinIndex;
    private final Object[] energyStores = new Object[Direction.values().length];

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

    @Nullable
    public Object onRegisterCapability(BlockCapability<?, Direction> capability, @Nullable Direction side) {
        if (side == null || !isExtracting(side) || Arrays.stream(types).noneMatch(type -> type.getCapability() == capability)) return null;
        if (capability != Capabilities.EnergyStorage.BLOCK) return new Object();
        if (energyStores[side.ordinal()] == null) energyStores[side.ordinal()] = new Object();
        return energyStores[side.ordinal()];
    }

    @Override
    public boolean canInsert(Connection connection, PipeType<?, ?> pipeType) {
        return connection.getCapability(pipeType.getCapability()) != null;
    }

    public int getRoundRobinIndex(Direction side, PipeType<?, ?> pipeType) { return roundRobinIndex[side.ordinal()][getIndex(pipeType)]; }

    public void setRoundRobinIndex(Direction side, PipeType<?, ?> pipeType, int value) { roundRobinIndex[side.ordinal()][getIndex(pipeType)] = value; }
}

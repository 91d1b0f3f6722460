// Stand-in for Pipez's PipeTileEntity: a pipe's extracting sides (saved and loaded), its connection to the block
// it extracts from, and the walk of its pipe network to the endpoints that can take a type.
package de.maxhenkel.pipez.blocks.tileentity;

import de.maxhenkel.pipez.blocks.PipeBlock;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.Distribution;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;
import de.maxhenkel.pipez.utils.GasUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

public abstract class PipeTileEntity extends BlockEntity {
    private final boolean[] extractingSides = new boolean[Direction.values().length];

    public PipeTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean isExtracting(Direction side) { return extractingSides[side.ordinal()]; }

    public void setExtracting(Direction side, boolean extracting) {
        extractingSides[side.ordinal()] = extracting;
        syncData();
    }

    /** Pipez sends the changed data to the clients; this stand-in has no network, so it only marks the change. */
    public void syncData() { setChanged(); }

    public abstract Distribution getDistribution(Direction side, PipeType<?, ?> pipeType);

    public abstract boolean canInsert(Connection connection, PipeType<?, ?> pipeType);

    @Nullable
    public Connection getExtractingConnection(Direction side) {
        return level instanceof ServerLevel serverLevel ? new Connection(serverLevel, worldPosition.relative(side), side.getOpposite(), 0) : null;
    }

    /** Every endpoint of the network that can take the type, but none on an extracting side of any of its pipes, sorted per distribution. */
    public List<Connection> getSortedConnections(Direction side, PipeType<?, ?> pipeType) {
        if (!(level instanceof ServerLevel serverLevel)) return Collections.emptyList();
        List<Connection> connections = new ArrayList<>();
        Map<BlockPos, Integer> distances = new HashMap<>(Map.of(worldPosition, 0));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(worldPosition));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            if (!(state.getBlock() instanceof PipeBlock pipe)) continue;
            int distance = distances.get(pos);
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.relative(direction);
                if (!state.getValue(pipe.getProperty(direction))) continue;
                if (pipe.isPipe(level, pos, direction)) {
                    if (distances.putIfAbsent(next, distance + 1) == null) queue.add(next);
                } else if (!pipe.isExtracting(level, pos, direction)) {
                    Connection connection = new Connection(serverLevel, next, direction.getOpposite(), distance);
                    if (canInsert(connection, pipeType)) connections.add(connection);
                }
            }
        }
        switch (getDistribution(side, pipeType)) {
            case FURTHEST -> connections.sort(Comparator.comparingInt(Connection::getDistance).reversed());
            case RANDOM -> Collections.shuffle(connections, level.random);
            default -> connections.sort(Comparator.comparingInt(Connection::getDistance));
        }
        return connections;
    }

    @Override
    protected void saveAdditional(CompoundTag compound, HolderLookup.Provider provider) {
        for (Direction side : Direction.values()) compound.putInt("Extracting" + side.getName(), isExtracting(side) ? 1 : 0);
    }

    @Override
    protected void loadAdditional(CompoundTag compound, HolderLookup.Provider provider) {
        for (Direction side : Direction.values()) extractingSides[side.ordinal()] = compound.getInt("Extracting" + side.getName()) == 1;
    }

    /** A block next to the network, seen from the face that touches the pipe. */
    public static class Connection {
        private static final Set<BlockCapability<?, Direction>> PIPEZ_CAPABILITIES = Set.of(
                Capabilities.ItemHandler.BLOCK, Capabilities.FluidHandler.BLOCK, Capabilities.EnergyStorage.BLOCK, GasUtils.CHEMICAL);
        private final ServerLevel level;
        private final BlockPos pos;
        private final Direction direction;
        private final int distance;

        public Connection(ServerLevel level, BlockPos pos, Direction direction, int distance) {
            this.level = level;
            this.pos = pos;
            this.direction = direction;
            this.distance = distance;
        }

        public BlockPos getPos() { return pos; }
        public Direction getDirection() { return direction; }
        public int getDistance() { return distance; }

        /** Pipez looks up only the capabilities of its own pipe types; any other gives null. */
        @Nullable
        public <T> T getCapability(BlockCapability<T, Direction> capability) {
            return PIPEZ_CAPABILITIES.contains(capability) ? level.getCapability(capability, pos, direction) : null;
        }
    }
}

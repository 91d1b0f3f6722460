// Stand-in for Minecraft's Level: block states and block entities by position, shape updates of neighbours,
// ticking, capability lookup, game time, and a record of the sounds, particles and explosions it made.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class Level implements LevelAccessor {
    private static final BlockState AIR = new Block().defaultBlockState();
    public final boolean isClientSide;
    public final RandomSource random = new RandomSource();
    /** Sounds, particles and explosions, in the order they happened. */
    public final List<Recorded> recorded = new ArrayList<>();
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private long gameTime;

    public record Recorded(String kind, Object what, long gameTime) {}

    public enum ExplosionInteraction { BLOCK }

    public Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, AIR); }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public Collection<BlockEntity> getBlockEntities() { return List.copyOf(blockEntities.values()); }

    public long getGameTime() { return gameTime; }

    /** Sets a block, makes its block entity if it has none yet, and lets it and its neighbours update their shapes. */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (getBlockState(pos).getBlock() != state.getBlock()) blockEntities.remove(pos);
        put(pos, state);
        if (!blockEntities.containsKey(pos) && state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            if (blockEntity != null) {
                blockEntity.setLevel(this);
                blockEntities.put(pos, blockEntity);
            }
        }
        updateShapes(pos);
    }

    public boolean removeBlock(BlockPos pos) {
        boolean removed = states.remove(pos) != null;
        blockEntities.remove(pos);
        updateShapes(pos);
        return removed;
    }

    /**
     * Ignores dropBlock: nothing drops and no break effects play, unlike Minecraft, which shows
     * them and drops the block's loot when dropBlock is true.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) { return removeBlock(pos); }

    private void put(BlockPos pos, BlockState state) {
        states.put(pos, state);
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity != null) blockEntity.setBlockState(state);
    }

    /**
     * Gives the changed block itself an updateShape call for each side too, which Minecraft's
     * neighbour shape update does not, and a neighbour that changes passes nothing on.
     */
    private void updateShapes(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            updateShape(pos, direction);
            updateShape(pos.relative(direction), direction.getOpposite());
        }
    }

    private void updateShape(BlockPos pos, Direction direction) {
        BlockState state = states.get(pos);
        if (state == null) return;
        BlockState updated = state.getBlock().updateShape(state, direction, getBlockState(pos.relative(direction)), this, pos, pos.relative(direction));
        if (!updated.equals(state)) put(pos, updated);
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** One game tick: the time goes on, then every block entity with a ticker ticks. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : getBlockEntities()) {
            BlockState state = blockEntity.getBlockState();
            if (blockEntities.get(blockEntity.getBlockPos()) != blockEntity || !(state.getBlock() instanceof EntityBlock entityBlock)) continue;
            BlockEntityTicker ticker = entityBlock.getTicker(this, state, blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        recorded.add(new Recorded("sound", sound.location(), gameTime));
    }

    /** Records the explosion and removes the blocks within its radius. */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        recorded.add(new Recorded("explosion", radius, gameTime));
        // Takes every stored block whose centre lies within the radius, whatever its blast
        // resistance, and hurts no entity; Minecraft casts rays that resistant blocks weaken or
        // stop.
        List<BlockPos> hit = states.keySet().stream()
                .filter(p -> Math.pow(p.getX() + 0.5 - x, 2) + Math.pow(p.getY() + 0.5 - y, 2) + Math.pow(p.getZ() + 0.5 - z, 2) <= radius * radius)
                .toList();
        hit.forEach(this::removeBlock);
    }
}

// Stand-in for Ars Nouveau's source jar block entity: source held up to a capacity.
package com.hollingsworth.arsnouveau.common.block.tile;

import com.hollingsworth.arsnouveau.ArsNouveau;
import com.hollingsworth.arsnouveau.api.source.ISourceCap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Source and capacity are never saved or loaded in this stub, while Ars Nouveau's jar keeps its
 * source in the block entity's saved data.
 */
public class SourceJarTile extends BlockEntity implements ISourceCap {
    private int source;
    private int capacity = 10000;

    public SourceJarTile(BlockPos pos, BlockState state) {
        super(ArsNouveau.SOURCE_JAR_TILE.get(), pos, state);
    }

    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public void setCapacity(int capacity) { this.capacity = capacity; }

    @Override public boolean canExtract() { return true; }
    @Override public boolean canReceive() { return true; }

    @Override
    public int extractSource(int amount, boolean simulate) {
        int taken = Math.max(0, Math.min(amount, source));
        if (!simulate) source -= taken;
        return taken;
    }

    @Override
    public int receiveSource(int amount, boolean simulate) {
        int taken = Math.max(0, Math.min(amount, capacity - source));
        if (!simulate) source += taken;
        return taken;
    }
}

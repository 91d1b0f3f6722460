// Stand-in for Pipez's UpgradeTileEntity: a pipe's upgrade slot per side, and the settings per side and type read
// from the data on the upgrade item, else from the type's default data.
package de.maxhenkel.pipez.blocks.tileentity;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;
import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;
import de.maxhenkel.pipez.items.UpgradeItem;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class UpgradeTileEntity extends PipeTileEntity {
    /**
     * Upgrade stacks are neither written to nor read from saved data in this stub, unlike Pipez,
     * whose pipes keep their upgrades across saves.
     */
    private final ItemStack[] upgrades = new ItemStack[Direction.values().length];

    public UpgradeTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        Arrays.fill(upgrades, ItemStack.EMPTY);
    }

    public ItemStack getUpgradeItem(Direction side) { return upgrades[side.ordinal()]; }

    public void setUpgradeItem(Direction side, ItemStack stack) { upgrades[side.ordinal()] = stack; }

    @Nullable
    public Upgrade getUpgrade(Direction side) {
        return getUpgradeItem(side).getItem() instanceof UpgradeItem upgrade ? upgrade.getTier() : null;
    }

    public <D extends AbstractPipeTypeData<?>> D getData(Direction side, PipeType<?, D> pipeType) {
        D data = pipeType.getDataComponentType() == null ? null : getUpgradeItem(side).get(pipeType.getDataComponentType());
        return data != null ? data : pipeType.defaultData();
    }

    @Override
    public Distribution getDistribution(Direction side, PipeType<?, ?> pipeType) { return getData(side, pipeType).getDistribution(); }

    /** The stand-in world has no redstone, so no pipe is ever powered. */
    public boolean shouldWork(Direction side, PipeType<?, ?> pipeType) {
        return switch (getData(side, pipeType).getRedstoneMode()) {
            case IGNORED, OFF_WHEN_POWERED -> true;
            case ON_WHEN_POWERED, ALWAYS_OFF -> false;
        };
    }

    public enum FilterMode { WHITELIST, BLACKLIST }

    public enum RedstoneMode { IGNORED, OFF_WHEN_POWERED, ON_WHEN_POWERED, ALWAYS_OFF }

    public enum Distribution { NEAREST, FURTHEST, ROUND_ROBIN, RANDOM }
}

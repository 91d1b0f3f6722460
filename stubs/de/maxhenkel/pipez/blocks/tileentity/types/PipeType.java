// Stand-in for Pipez's PipeType: one kind of thing a pipe carries. The defaults serve Pipez's own types,
// whose transfer is not part of this stand-in. getRate(tileEntity, side) also does Pipez Optimizer's part of that
// call: the custom rate registered for the type, for the side's upgrade stack, comes first when it is positive.
package de.maxhenkel.pipez.blocks.tileentity.types;

import com.cysaza.pipez_optimizer.api.OptimizerAPI;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class PipeType<T, D extends AbstractPipeTypeData<T>> {
    public abstract BlockCapability<?, Direction> getCapability();

    @Nullable
    public Filter<?, T> createFilter() { return null; }

    public boolean hasFilter() { return true; }

    public String getTranslationKey() { return ""; }

    public ItemStack getIcon() { return ItemStack.EMPTY; }

    public Component getTransferText(@Nullable Upgrade upgrade) { return Component.empty(); }

    @Nullable
    public DataComponentType<D> getDataComponentType() { return null; }

    @Nullable
    public D defaultData() { return null; }

    public int getTickRate(@Nullable Upgrade upgrade) { return 1; }

    public int getRate(@Nullable Upgrade upgrade) { return 0; }

    public int getRate(PipeLogicTileEntity tileEntity, Direction side) {
        OptimizerAPI.PipeExtensionData optimizer = OptimizerAPI.getRegistered().get(this);
        int customRate = optimizer == null ? 0 : optimizer.customRate().applyAsInt(tileEntity.getUpgradeItem(side));
        return customRate > 0 ? customRate : getRate(tileEntity.getUpgrade(side));
    }

    public void tick(PipeLogicTileEntity tileEntity) {}
}

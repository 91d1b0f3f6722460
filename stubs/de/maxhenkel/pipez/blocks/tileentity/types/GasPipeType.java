// Stand-in for Pipez's gas pipe type: it only names its capability; moving gas is Pipez's own logic.
package de.maxhenkel.pipez.blocks.tileentity.types;

import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;
import de.maxhenkel.pipez.utils.GasUtils;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class GasPipeType extends PipeType<Void, AbstractPipeTypeData<Void>> {
    public static final GasPipeType INSTANCE = new GasPipeType();

    @Override
    public BlockCapability<?, Direction> getCapability() { return GasUtils.CHEMICAL; }
}

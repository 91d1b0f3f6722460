// Stand-in for Pipez's fluid pipe type: it only names its capability; moving fluids is Pipez's own logic.
package de.maxhenkel.pipez.blocks.tileentity.types;

import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

public class FluidPipeType extends PipeType<Void, AbstractPipeTypeData<Void>> {
    public static final FluidPipeType INSTANCE = new FluidPipeType();

    @Override
    public BlockCapability<?, Direction> getCapability() { return Capabilities.FluidHandler.BLOCK; }
}

// Stand-in for Pipez's energy pipe type: it only names its capability; moving energy is Pipez's own logic.
package de.maxhenkel.pipez.blocks.tileentity.types;

import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

public class EnergyPipeType extends PipeType<Void, AbstractPipeTypeData<Void>> {
    public static final EnergyPipeType INSTANCE = new EnergyPipeType();

    @Override
    public BlockCapability<?, Direction> getCapability() { return Capabilities.EnergyStorage.BLOCK; }
}

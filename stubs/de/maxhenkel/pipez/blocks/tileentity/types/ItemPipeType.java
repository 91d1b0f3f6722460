// Stand-in for Pipez's item pipe type: it only names its capability; moving items is Pipez's own logic.
package de.maxhenkel.pipez.blocks.tileentity.types;

import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;

public class ItemPipeType extends PipeType<Void, AbstractPipeTypeData<Void>> {
    public static final ItemPipeType INSTANCE = new ItemPipeType();

    @Override
    public BlockCapability<?, Direction> getCapability() { return Capabilities.ItemHandler.BLOCK; }
}

// Stand-in for Pipez's ExtractContainer: the extract screen of one side of a pipe.
package de.maxhenkel.pipez.gui;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ExtractContainer extends AbstractContainerMenu {
    private final PipeLogicTileEntity pipe;
    private final Direction side;
    private final int index;

    /**
     * Ignores id and inventory; real menus keep the id as containerId.
     */
    public ExtractContainer(int id, Inventory playerInventory, PipeLogicTileEntity pipe, Direction side, int index) {
        this.pipe = pipe;
        this.side = side;
        this.index = index;
    }

    public PipeLogicTileEntity getPipe() { return pipe; }
    public Direction getSide() { return side; }
    public int getIndex() { return index; }
}

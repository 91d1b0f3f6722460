// Stand-in for Pipez's PipeContainerProvider: opens a pipe's screen on the player.
package de.maxhenkel.pipez.gui.containerfactory;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class PipeContainerProvider {
    private static int nextContainerId;

    public interface ContainerCreator {
        AbstractContainerMenu create(int containerId, Inventory playerInventory, Player player);
    }

    /**
     * Ignores pipe, side and index; it only assigns the menu and sends nothing to the client.
     */
    public static void openGui(Player player, PipeLogicTileEntity pipe, Direction side, int index, ContainerCreator containerCreator) {
        player.containerMenu = containerCreator.create(++nextContainerId, player.getInventory(), player);
    }
}

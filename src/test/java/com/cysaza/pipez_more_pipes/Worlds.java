/*
 * Provides the building steps the tests share. These are placing a block's default state, placing
 * a source jar or an air machine and setting its contents, placing a pipe with chosen sides
 * switched to extracting, clicking a pipe side with an empty main hand, and running a number of
 * level ticks. Each helper that returns a block entity casts whatever the level holds at that
 * position, so the block placed there must create that type.
 */
package com.cysaza.pipez_more_pipes;

import com.hollingsworth.arsnouveau.ArsNouveau;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import de.maxhenkel.pipez.blocks.PipeBlock;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;

import me.desht.pneumaticcraft.PneumaticCraft;
import me.desht.pneumaticcraft.common.block.AirMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/** Builds small worlds the way a player would: blocks placed, pipe sides wrenched to extracting, ticks run. */
final class Worlds {
    static void place(Level level, Block block, BlockPos pos) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    static SourceJarTile jar(Level level, BlockPos pos, int source) {
        place(level, ArsNouveau.SOURCE_JAR.get(), pos);
        SourceJarTile jar = (SourceJarTile) level.getBlockEntity(pos);
        jar.setSource(source);
        return jar;
    }

    static AirMachineBlockEntity machine(Level level, BlockPos pos, float pressure) {
        place(level, PneumaticCraft.AIR_MACHINE.get(), pos);
        AirMachineBlockEntity machine = (AirMachineBlockEntity) level.getBlockEntity(pos);
        // The pressure is set at the machine's default volume, where the tests read 1000 air per
        // bar.
        machine.setPressure(pressure);
        return machine;
    }

    /** Places the pipe and sets the side extracting, as Pipez's wrench does. */
    static PipeLogicTileEntity extractingPipe(Level level, PipeBlock block, BlockPos pos, Direction... sides) {
        place(level, block, pos);
        // Sides are switched one by one in the order given, and with no sides the pipe is placed
        // but extracts from nothing.
        for (Direction side : sides) block.setExtracting(level, pos, side, true);
        return (PipeLogicTileEntity) level.getBlockEntity(pos);
    }

    /** The player clicks that side of the pipe with an empty hand. */
    static ItemInteractionResult click(Level level, PipeBlock block, BlockPos pos, Player player, Direction side) {
        // The hit result names the clicked side, which picks the side whose extract screen opens.
        return block.useItemOn(ItemStack.EMPTY, level.getBlockState(pos), level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(pos, side));
    }

    static void tick(Level level, int ticks) {
        // Each call is one game tick, so with a fresh level the game time after n calls is n, as
        // the leak test's start of 1 shows.
        for (int i = 0; i < ticks; i++) level.tick();
    }
}

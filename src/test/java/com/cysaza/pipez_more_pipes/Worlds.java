package com.cysaza.pipez_more_pipes;

import com.hollingsworth.arsnouveau.ArsNouveau;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import de.maxhenkel.pipez.blocks.PipeBlock;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;

import me.desht.pneumaticcraft.PneumaticCraft;
import me.desht.pneumaticcraft.common.block.AirMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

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
        machine.setPressure(pressure);
        return machine;
    }

    /** Places the pipe and sets the side extracting, as Pipez's wrench does. */
    static PipeLogicTileEntity extractingPipe(Level level, PipeBlock block, BlockPos pos, Direction... sides) {
        place(level, block, pos);
        for (Direction side : sides) block.setExtracting(level, pos, side, true);
        return (PipeLogicTileEntity) level.getBlockEntity(pos);
    }

    static void tick(Level level, int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }
}

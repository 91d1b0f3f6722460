/*
 * Block entity for the omnipipe that carries pipe logic for several transfer types at once. The
 * list always starts with items, fluids and energy, and adds gas, source and pressure only when
 * their mods are present. The list is rebuilt each time an entity is constructed.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.cysaza.pipez_more_pipes.registry.ModTileEntities;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.EnergyPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.FluidPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.GasPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.ItemPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;
import de.maxhenkel.pipez.utils.MekanismUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public class OmnipipeTileEntity extends PipeLogicTileEntity {

    public OmnipipeTileEntity(BlockPos blockPos, BlockState blockState) {
        super(ModTileEntities.OMNIPIPE.get(), buildPipeTypes(), blockPos, blockState);
    }

    /**
     * An array position depends on the loaded mods. For example, with PneumaticCraft loaded but
     * neither Mekanism nor Ars Nouveau, pressure sits at index 3.
     */
    private static PipeType<?, ?>[] buildPipeTypes() {
        List<PipeType<?, ?>> types = new ArrayList<>();
        types.add(ItemPipeType.INSTANCE);
        types.add(FluidPipeType.INSTANCE);
        types.add(EnergyPipeType.INSTANCE);
        if (MekanismUtils.isMekanismInstalled()) {
            types.add(GasPipeType.INSTANCE);
        }
        if (ModList.get().isLoaded("ars_nouveau")) {
            types.add(SourcePipeType.INSTANCE);
        }
        if (ModList.get().isLoaded("pneumaticcraft")) {
            types.add(PressurePipeType.INSTANCE);
        }
        // The zero-length array only supplies the element type, and toArray allocates a new array
        // of the right size.
        return types.toArray(new PipeType<?, ?>[0]);
    }
}

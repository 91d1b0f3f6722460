/*
 * Block entity for the mana pipe, built with ManaPipeType as its only pipe type. It widens the
 * base insert check so that a neighbouring block entity also counts as a target when it is not a
 * pipe and exposes Botania's mana receiver capability on the connection's side.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.cysaza.pipez_more_pipes.registry.ModTileEntities;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import vazkii.botania.api.BotaniaForgeCapabilities;

public class ManaPipeTileEntity extends PipeLogicTileEntity {

    public ManaPipeTileEntity(BlockPos pos, BlockState state) {
        super((BlockEntityType) ModTileEntities.MANA_PIPE.get(),
              new PipeType[]{ManaPipeType.INSTANCE},
              pos, state);
    }

    @Override
    public boolean canInsert(Level level, PipeTileEntity.Connection connection) {
        // Anything the base class already accepts stays accepted.
        if (super.canInsert(level, connection)) {
            return true;
        }

        BlockEntity be = level.getBlockEntity(connection.getPos());
        // Empty positions and other pipes are never insert targets for this check.
        if (be == null || be instanceof PipeTileEntity) {
            return false;
        }

        return be.getCapability(BotaniaForgeCapabilities.MANA_RECEIVER, connection.getDirection()).isPresent();
    }
}

/*
 * Defines a pipe block that joins only with other omnipipes and connects to any neighbour exposing
 * item, fluid or energy handlers. It also connects to chemical handlers when Mekanism is
 * installed, and to source or air handlers when Ars Nouveau or PneumaticCraft is loaded. Its block
 * entity is an OmnipipeTileEntity, created only for states where HAS_DATA is true. Right-clicking
 * an extracting side opens the extract screen for that entity directly, and every other click is
 * passed to the universal pipe's handling.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import de.maxhenkel.pipez.blocks.UniversalPipeBlock;
import de.maxhenkel.pipez.gui.ExtractContainer;
import de.maxhenkel.pipez.gui.containerfactory.PipeContainerProvider;
import de.maxhenkel.pipez.utils.GasUtils;
import de.maxhenkel.pipez.utils.MekanismUtils;

import me.desht.pneumaticcraft.api.PNCCapabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;

public class OmnipipeBlock extends UniversalPipeBlock {

    @Override
    public boolean canConnectTo(Level world, BlockPos pos, Direction facing) {
        // Capabilities are looked up on the neighbour, on the face that points back at this pipe.
        BlockPos target = pos.relative(facing);
        Direction opposite = facing.getOpposite();
        // Each optional check tests whether its mod is present before anything else, and
        // short-circuit evaluation means the mod's capability is only read when that mod is
        // loaded.
        return world.getCapability(Capabilities.ItemHandler.BLOCK, target, opposite) != null
                || world.getCapability(Capabilities.FluidHandler.BLOCK, target, opposite) != null
                || world.getCapability(Capabilities.EnergyStorage.BLOCK, target, opposite) != null
                || (MekanismUtils.isMekanismInstalled() && GasUtils.hasChemicalCapability(world, target, opposite))
                || (ModList.get().isLoaded("ars_nouveau") && world.getCapability(CapabilityRegistry.SOURCE_CAPABILITY, target, opposite) != null)
                || (ModList.get().isLoaded("pneumaticcraft") && world.getCapability(PNCCapabilities.AIR_HANDLER_MACHINE, target, opposite) != null);
    }

    @Override
    public boolean isPipe(LevelAccessor world, BlockPos pos, Direction facing) {
        // Only OmnipipeBlock instances, subclasses included, count as pipe neighbours, so an
        // omnipipe never merges into a network of other pipe blocks.
        return world.getBlockState(pos.relative(facing)).getBlock() instanceof OmnipipeBlock;
    }

    /**
     * States with HAS_DATA false get no block entity at all.
     */
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The universal pipe's own factory would make its block entity, so the omnipipe makes its own.
        return state.getValue(HAS_DATA) ? new OmnipipeTileEntity(pos, state) : null;
    }

    @Override
    public ItemInteractionResult onPipeSideActivated(ItemStack stack, BlockState state, Level worldIn, BlockPos pos, Player player, InteractionHand handIn, BlockHitResult hit, Direction direction) {
        BlockEntity tileEntity = worldIn.getBlockEntity(pos);
        // The custom screen opens only when the block entity is an omnipipe and this side is
        // extracting; any other case falls through to the superclass.
        if (tileEntity instanceof OmnipipeTileEntity pipe && isExtracting(worldIn, pos, direction)) {
            // The client only reports success, and the menu itself is opened on the server side
            // below.
            if (worldIn.isClientSide) {
                return ItemInteractionResult.SUCCESS;
            }

            // The same -1 index goes to both the provider and the container, so the two stay
            // consistent.
            PipeContainerProvider.openGui(player, pipe, direction, -1, (containerId, playerInventory, playerEntity) -> {
                return new ExtractContainer(containerId, playerInventory, pipe, direction, -1);
            });

            return ItemInteractionResult.SUCCESS;
        }

        // Non-extracting sides keep the universal pipe's click behaviour.
        return super.onPipeSideActivated(stack, state, worldIn, pos, player, handIn, hit, direction);
    }
}

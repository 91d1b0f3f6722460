/*
 * Registers block entity types for the three pipes and the capabilities those pipes expose. init
 * binds each type to its block under the same loaded-mod checks as ModBlocks, then adds
 * onRegisterCapabilities to the mod bus. When the pneumaticcraft mod is loaded, that listener also
 * attaches an air handler to the pressure pipe and the omnipipe.
 */
package com.cysaza.pipez_more_pipes.registry;

import com.cysaza.pipez_more_pipes.conduit.OmnipipeTileEntity;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeAirHandlerStub;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeTileEntity;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeTileEntity;

import de.maxhenkel.pipez.blocks.PipeBlock;

import me.desht.pneumaticcraft.api.PNCCapabilities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTileEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_REGISTER = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "pipez_more_pipes");

    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<SourcePipeTileEntity>> SOURCE_PIPE;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<PressurePipeTileEntity>> PRESSURE_PIPE;
    public static DeferredHolder<BlockEntityType<?>, BlockEntityType<OmnipipeTileEntity>> OMNIPIPE;

    public static void init(IEventBus eventBus) {
        if (ModList.get().isLoaded("ars_nouveau")) {
            // build(null) passes no data-fixer type; the supplier dereferences
            // ModBlocks.SOURCE_PIPE, which must be set by the time registration runs.
            SOURCE_PIPE = BLOCK_ENTITY_REGISTER.register("source_pipe", () -> BlockEntityType.Builder.of(SourcePipeTileEntity::new, ModBlocks.SOURCE_PIPE.get()).build(null));
        }
        if (ModList.get().isLoaded("pneumaticcraft")) {
            PRESSURE_PIPE = BLOCK_ENTITY_REGISTER.register("pressure_pipe", () -> BlockEntityType.Builder.of(PressurePipeTileEntity::new, ModBlocks.PRESSURE_PIPE.get()).build(null));
        }
        OMNIPIPE = BLOCK_ENTITY_REGISTER.register("omnipipe", () -> BlockEntityType.Builder.of(OmnipipeTileEntity::new, ModBlocks.OMNIPIPE.get()).build(null));
        BLOCK_ENTITY_REGISTER.register(eventBus);
        eventBus.addListener(ModTileEntities::onRegisterCapabilities);
    }

    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Pipez gives the omnipipe's extracting sides their item, fluid and energy handlers, as for its own pipes.
        de.maxhenkel.pipez.blocks.tileentity.ModTileEntities.onRegisterPipeCapabilities(event, OMNIPIPE);
        // Guarded on the block holder as well as the loaded mod, so a null pressure pipe holder is
        // never dereferenced.
        if (ModList.get().isLoaded("pneumaticcraft") && ModBlocks.PRESSURE_PIPE != null) {
            // Expose an air handler only on sides where the pipe is connected
            event.registerBlock(PNCCapabilities.AIR_HANDLER_MACHINE, (level, pos, state, be, side) -> {
                // Returns the shared stub only for a non-null side whose connection property is
                // true. For example, a query on UP with the UP property false, or a query with no
                // side, gets null, so that side offers no air handler.
                if (side != null && state.getBlock() instanceof PipeBlock pipeBlock && state.getValue(pipeBlock.getProperty(side))) {
                    return PressurePipeAirHandlerStub.INSTANCE;
                }
                return null;
            }, ModBlocks.PRESSURE_PIPE.get());

            // The omnipipe gets the same side-gated stub, but only inside the pneumaticcraft
            // check, so it has no air handler without that mod.
            event.registerBlock(PNCCapabilities.AIR_HANDLER_MACHINE, (level, pos, state, be, side) -> {
                if (side != null && state.getBlock() instanceof PipeBlock pipeBlock && state.getValue(pipeBlock.getProperty(side))) {
                    return PressurePipeAirHandlerStub.INSTANCE;
                }
                return null;
            }, ModBlocks.OMNIPIPE.get());
        }
    }
}

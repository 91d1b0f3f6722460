/*
 * Registers this mod's pipe blocks under the pipez_more_pipes namespace. init runs on the mod
 * event bus. The source pipe is registered only when the ars_nouveau mod is loaded, the pressure
 * pipe only when the pneumaticcraft mod is loaded, and the omnipipe always.
 */
package com.cysaza.pipez_more_pipes.registry;

import com.cysaza.pipez_more_pipes.conduit.OmnipipeBlock;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeBlock;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    private static final DeferredRegister<Block> BLOCK_REGISTER = DeferredRegister.create(BuiltInRegistries.BLOCK, "pipez_more_pipes");

    /**
     * Stays null when its mod is absent, so callers must check for null before calling get();
     * ModTileEntities does so for the pressure pipe.
     */
    public static DeferredHolder<Block, SourcePipeBlock> SOURCE_PIPE;
    public static DeferredHolder<Block, PressurePipeBlock> PRESSURE_PIPE;
    public static DeferredHolder<Block, OmnipipeBlock> OMNIPIPE;

    public static void init(IEventBus eventBus) {
        if (ModList.get().isLoaded("ars_nouveau")) {
            SOURCE_PIPE = BLOCK_REGISTER.register("source_pipe", SourcePipeBlock::new);
        }
        if (ModList.get().isLoaded("pneumaticcraft")) {
            PRESSURE_PIPE = BLOCK_REGISTER.register("pressure_pipe", PressurePipeBlock::new);
        }
        OMNIPIPE = BLOCK_REGISTER.register("omnipipe", OmnipipeBlock::new);
        BLOCK_REGISTER.register(eventBus);
    }
}

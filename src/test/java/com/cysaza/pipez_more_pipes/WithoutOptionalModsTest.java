/*
 * Launches a dedicated server with none of the optional mods loaded. It checks that only the
 * omnipipe is registered in this mod's namespace, that the other pipes' blocks, items, tile
 * entities and data components stay null, that the Pipez tab lists only the omnipipe, and that the
 * optimizer API holds no registrations. It also checks that the omnipipe then carries only Pipez's
 * item, fluid and energy types. Finally, it checks that the five OptimizerHooks calls shown give
 * their fallback answers even when the optimizer API holds state that would change them.
 */
package com.cysaza.pipez_more_pipes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.pipez_more_pipes.compat.OptimizerHooks;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModDataComponents;
import com.cysaza.pipez_more_pipes.registry.ModItems;
import com.cysaza.pipez_more_pipes.registry.ModTileEntities;
import com.cysaza.pipez_optimizer.api.OptimizerAPI;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.EnergyPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.FluidPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.ItemPipeType;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WithoutOptionalModsTest {
    @TempDir
    static Path gameDir;
    /**
     * The launcher is kept so the test can read the creative tabs the launch built.
     */
    static Launcher launcher;

    @BeforeAll
    static void launch() throws Exception {
        launcher = Launcher.launch(Set.of(), Dist.DEDICATED_SERVER, gameDir);
    }

    @Test
    void onlyTheOmnipipeIsThereWithoutTheOptionalMods() {
        // Filters the block registry to this mod's namespace, where only the omnipipe's path may
        // remain.
        assertEquals(List.of("omnipipe"), BuiltInRegistries.BLOCK.keySet().stream().filter(id -> id.getNamespace().equals("pipez_more_pipes")).map(id -> id.getPath()).toList());
        assertNull(ModBlocks.SOURCE_PIPE);
        assertNull(ModItems.PRESSURE_PIPE);
        assertNull(ModTileEntities.SOURCE_PIPE);
        assertNull(ModDataComponents.SOURCE_DATA_COMPONENT);
        assertEquals(List.of(ModItems.OMNIPIPE.get()), launcher.tabs.get(Launcher.PIPEZ_TAB).getEntries().stream().map(ItemStack::getItem).toList());
        assertTrue(OptimizerAPI.getRegistered().isEmpty());

        // The omnipipe carries only Pipez's own types.
        ServerLevel level = new ServerLevel();
        PipeLogicTileEntity pipe = Worlds.extractingPipe(level, ModBlocks.OMNIPIPE.get(), new BlockPos(0, 0, 0), Direction.UP);
        // The order matters: index 0 is the item type, which the hook checks below rely on.
        assertEquals(List.of(ItemPipeType.INSTANCE, FluidPipeType.INSTANCE, EnergyPipeType.INSTANCE), List.of(pipe.getPipeTypes()));
    }

    @Test
    void everyOptimizerHookGivesItsDefaultWithoutTheOptimizer() {
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 0, 0);
        PipeLogicTileEntity pipe = Worlds.extractingPipe(level, ModBlocks.OMNIPIPE.get(), pos, Direction.UP);
        // State in the optimizer's API that would change every answer if the hooks handed calls on to it.
        OptimizerAPI.register(ItemPipeType.INSTANCE, new OptimizerAPI.PipeExtensionData(() -> true, u -> 1, "", s -> -1, null, () -> 40, true));
        // These calls record a transfer-correction flag, one penalty on UP and a sleeping
        // destination at pos, all for pipe index 0.
        OptimizerAPI.setTransferCorrectionEnabled(pipe, Direction.UP, 0, true);
        OptimizerAPI.addPenalty(pipe, Direction.UP, 0);
        OptimizerAPI.markDestPenalty(pipe, Direction.UP, pos, 0);
        List<PipeTileEntity.Connection> connections = List.of();

        // The caller's own interval of 7 must come back unchanged.
        assertEquals(7, OptimizerHooks.getEffectiveFreq(pipe, Direction.UP, 0, 7));
        assertTrue(OptimizerHooks.isDestAwake(pipe, Direction.UP, pos, 0));
        assertFalse(OptimizerHooks.isTransferCorrectionEnabled(pipe, Direction.UP, 0));
        assertFalse(OptimizerHooks.isSleepEnabled(ItemPipeType.INSTANCE));
        // assertSame requires the very list passed in to come back.
        assertSame(connections, OptimizerHooks.getSortedConnections(pipe, Direction.UP, ItemPipeType.INSTANCE, connections));
        // Clears the registration so that later tests in the same JVM do not see it.
        OptimizerAPI.getRegistered().clear();
    }
}

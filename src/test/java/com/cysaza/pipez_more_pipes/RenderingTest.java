/*
 * Renders client frames and checks the extract overlays drawn for the source pipe, pressure pipe
 * and omnipipe. Each extracting side should get one six-quad overlay, a pipe with no extracting
 * side should draw nothing, and the overlay should be red instead of white only for a leaking
 * pressure pipe or omnipipe. drawn() reduces every captured quad of a pipe to its colour and the
 * side it faces, and the tests compare those strings as lists, counts or sets. The client is
 * launched once with Ars Nouveau and PneumaticCraft, so both optional pipes are registered.
 */
package com.cysaza.pipez_more_pipes;

import static com.cysaza.pipez_more_pipes.Worlds.extractingPipe;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderingTest {
    @TempDir
    static Path gameDir;
    /**
     * This is the client's own level, so the pipes placed in it are the ones renderFrame draws.
     */
    final Level level = Minecraft.getInstance().level;

    @BeforeAll
    static void launch() throws Exception {
        Launcher.launch(Set.of("ars_nouveau", "pneumaticcraft"), Dist.CLIENT, gameDir);
    }

    /** Each quad drawn for the pipe: its colour, and the side its centre was turned to. */
    List<String> drawn(PipeLogicTileEntity pipe) {
        // Only the quads of this pipe's block entity from one rendered frame are kept.
        return Minecraft.getInstance().renderFrame().stream().filter(d -> d.blockEntity() == pipe).map(d -> {
            // The quad's centre in pixels is (from + to) / 2, and a further division by 16 turns
            // it into block units, hence (from + to) / 32.
            Vector3f centre = new Vector3f(d.quad().from()).add(d.quad().to()).div(32f);
            // The centre goes through the quad's pose and is then taken relative to the middle of
            // the pipe's block, so an overlay on a face lies away from 0 along that face's axis.
            d.pose().transformPosition(centre).sub(pipe.getBlockPos().getX() + 0.5f, pipe.getBlockPos().getY() + 0.5f, pipe.getBlockPos().getZ() + 0.5f);
            // Starting at DOWN, Minecraft's first direction, a centre that passes no test below is
            // reported as DOWN.
            Direction facing = Direction.values()[0];
            for (Direction side : Direction.values()) {
                // A side matches when the centre lies more than 0.4 block along its normal, and a
                // later direction in the loop overrides an earlier match.
                if (centre.dot(side.getStepX(), side.getStepY(), side.getStepZ()) > 0.4f) facing = side;
            }
            // Only the green channel decides the colour: full green reads as white and anything
            // else as red.
            return (d.green() == 1f ? "white " : "red ") + facing;
        }).toList();
    }

    @Test
    void eachPipeDrawsItsExtractModelOnEachExtractingSide() {
        PipeLogicTileEntity source = extractingPipe(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(0, 0, 0), Direction.WEST);
        PipeLogicTileEntity pressure = extractingPipe(level, ModBlocks.PRESSURE_PIPE.get(), new BlockPos(5, 0, 0), Direction.UP, Direction.EAST);
        PipeLogicTileEntity omnipipe = extractingPipe(level, ModBlocks.OMNIPIPE.get(), new BlockPos(9, 0, 0), Direction.DOWN);
        ((IPipeLeakState) omnipipe).setPipeLeakSince(3);
        // All six faces of each overlay are drawn.
        assertEquals(List.of("white WEST", "white WEST", "white WEST", "white WEST", "white WEST", "white WEST"), drawn(source));
        // Two extracting sides give twelve white quads, six facing UP and six facing EAST.
        assertEquals(12, drawn(pressure).stream().filter(s -> s.equals("white UP") || s.equals("white EAST")).count());
        // The omnipipe is leaking, so its DOWN overlay is drawn red.
        assertEquals(6, drawn(omnipipe).stream().filter(s -> s.equals("red DOWN")).count());
    }

    @Test
    void nothingIsDrawnWithoutAnExtractingSideAndOnlyALeakingPressurePipeOrOmnipipeIsRed() {
        PipeLogicTileEntity source = extractingPipe(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(0, 5, 0), Direction.NORTH);
        PipeLogicTileEntity pressure = extractingPipe(level, ModBlocks.PRESSURE_PIPE.get(), new BlockPos(5, 5, 0), Direction.SOUTH);
        // Turning off the only extracting side leaves nothing to draw.
        ModBlocks.PRESSURE_PIPE.get().setExtracting(level, pressure.getBlockPos(), Direction.SOUTH, false);
        assertTrue(drawn(pressure).isEmpty());

        ModBlocks.PRESSURE_PIPE.get().setExtracting(level, pressure.getBlockPos(), Direction.SOUTH, true);
        ((IPipeLeakState) source).setPipeLeakSince(3);
        ((IPipeLeakState) pressure).setPipeLeakSince(3);
        // The source pipe stays white even with a leak start set.
        assertEquals(Set.of("white NORTH"), Set.copyOf(drawn(source)));
        assertEquals(Set.of("red SOUTH"), Set.copyOf(drawn(pressure)));
        ((IPipeLeakState) pressure).setPipeLeakSince(-1);
        // A leak start of -1 ends the leak, and the overlay turns white again.
        assertEquals(Set.of("white SOUTH"), Set.copyOf(drawn(pressure)));
    }
}

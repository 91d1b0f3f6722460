/*
 * Tests the omnipipe block: which neighbours it connects to, which pipe types its block entity
 * carries, and that it moves Ars Nouveau source and PneumaticCraft air. It also tests how clicks
 * on its faces are handled on server and client. The launch with three optional mods runs once for
 * the class, and each test gets a fresh ServerLevel from the instance field. The pipe always sits
 * at PIPE. The connected helper reads its connection properties, and click forwards a click to it
 * through the Worlds helpers.
 */
package com.cysaza.pipez_more_pipes;

import static com.cysaza.pipez_more_pipes.Worlds.extractingPipe;
import static com.cysaza.pipez_more_pipes.Worlds.jar;
import static com.cysaza.pipez_more_pipes.Worlds.machine;
import static com.cysaza.pipez_more_pipes.Worlds.place;
import static com.cysaza.pipez_more_pipes.Worlds.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cysaza.pipez_more_pipes.conduit.OmnipipeBlock;
import com.cysaza.pipez_more_pipes.conduit.OmnipipeTileEntity;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeType;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeType;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.EnergyPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.FluidPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.GasPipeType;
import de.maxhenkel.pipez.blocks.tileentity.types.ItemPipeType;
import de.maxhenkel.pipez.gui.ExtractContainer;
import de.maxhenkel.pipez.utils.GasUtils;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import me.desht.pneumaticcraft.common.block.AirMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OmnipipeTest {
    @TempDir
    static Path gameDir;
    static final BlockPos PIPE = new BlockPos(0, 0, 0);
    /**
     * JUnit creates a new instance for each test method, so every test starts from an empty level.
     */
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void launch() throws Exception {
        Launcher.launch(Set.of("ars_nouveau", "pneumaticcraft", "mekanism"), Dist.DEDICATED_SERVER, gameDir);
    }

    /**
     * Returns the faces whose connection property is true, in Direction.values() order: DOWN, UP,
     * NORTH, SOUTH, WEST, EAST.
     */
    List<Direction> connected(Level world) {
        OmnipipeBlock block = ModBlocks.OMNIPIPE.get();
        return Arrays.stream(Direction.values()).filter(d -> world.getBlockState(PIPE).getValue(block.getProperty(d))).toList();
    }

    static ItemInteractionResult click(Level world, Player player, Direction side) {
        return Worlds.click(world, ModBlocks.OMNIPIPE.get(), PIPE, player, side);
    }

    @Test
    void connectsToSourceAndAirCarriesThemAndOpensTheExtractScreen() {
        SourceJarTile full = jar(level, PIPE.relative(Direction.WEST), 500), empty = jar(level, PIPE.south(), 0);
        AirMachineBlockEntity high = machine(level, PIPE.east(), 5f), low = machine(level, PIPE.relative(Direction.DOWN), 1f);
        place(level, ModBlocks.SOURCE_PIPE.get(), PIPE.above());
        PipeLogicTileEntity pipe = extractingPipe(level, ModBlocks.OMNIPIPE.get(), PIPE, Direction.WEST, Direction.EAST);
        assertInstanceOf(OmnipipeTileEntity.class, pipe);
        // UP is missing even though a source pipe sits there, because the omnipipe does not join
        // other kinds of pipe. The list follows Direction order, which puts DOWN before SOUTH.
        assertEquals(List.of(Direction.DOWN, Direction.SOUTH, Direction.WEST, Direction.EAST), connected(level));
        // The block entity carries the four Pipez types first, then source and then pressure, in
        // exactly this order.
        assertEquals(List.of(ItemPipeType.INSTANCE, FluidPipeType.INSTANCE, EnergyPipeType.INSTANCE, GasPipeType.INSTANCE, SourcePipeType.INSTANCE, PressurePipeType.INSTANCE),
                List.of(pipe.getPipeTypes()));

        tick(level, 20);
        // After 20 ticks the 500 source has been split evenly between the two jars, 250 each.
        assertEquals(List.of(250, 250), List.of(full.getSource(), empty.getSource()));
        // The air total of 6000 is kept, and the low machine ends at 3 bar, the mean of the
        // starting 5 and 1 bar.
        assertEquals(6000, high.getAir() + low.getAir());
        assertEquals(3f, low.getPressure(), 0.01f);

        Player player = new Player();
        assertEquals(ItemInteractionResult.SUCCESS, click(level, player, Direction.WEST));
        ExtractContainer screen = (ExtractContainer) player.containerMenu;
        // The extract screen is bound to this block entity, the west face and index -1, which is
        // the index the block passes when it opens the screen.
        assertEquals(List.of(pipe, Direction.WEST, -1), List.of(screen.getPipe(), screen.getSide(), screen.getIndex()));

        // A client-side Level still gets SUCCESS for the click, but no menu is opened on the
        // player.
        Level client = new Level(true);
        extractingPipe(client, ModBlocks.OMNIPIPE.get(), PIPE, Direction.WEST);
        Player clientPlayer = new Player();
        assertEquals(ItemInteractionResult.SUCCESS, click(client, clientPlayer, Direction.WEST));
        assertNull(clientPlayer.containerMenu);
    }

    @Test
    void connectsToEachCapabilityButJoinsOnlyOtherOmnipipes() {
        List<BlockCapability<Object, Direction>> capabilities = List.of(Capabilities.ItemHandler.BLOCK, Capabilities.FluidHandler.BLOCK, Capabilities.EnergyStorage.BLOCK, GasUtils.CHEMICAL);
        List<Direction> sides = List.of(Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH);
        // Each capability is registered on its own new block and placed on a different face, so
        // each face checks exactly one capability.
        for (int i = 0; i < capabilities.size(); i++) {
            Block block = new Block();
            // The provider returns a plain non-null object, which is enough for the neighbour's
            // capability query to succeed.
            new RegisterCapabilitiesEvent().registerBlock(capabilities.get(i), (l, p, s, be, side) -> new Object(), block);
            place(level, block, PIPE.relative(sides.get(i)));
        }
        place(level, ModBlocks.OMNIPIPE.get(), PIPE);
        assertEquals(sides, connected(level));

        // A second level checks how pipes join: the source pipe to the west and the pressure pipe
        // to the east stay unconnected, and only the omnipipe above joins.
        ServerLevel pipes = new ServerLevel();
        place(pipes, ModBlocks.SOURCE_PIPE.get(), PIPE.relative(Direction.WEST));
        place(pipes, ModBlocks.PRESSURE_PIPE.get(), PIPE.east());
        place(pipes, ModBlocks.OMNIPIPE.get(), PIPE.above());
        place(pipes, ModBlocks.OMNIPIPE.get(), PIPE);
        assertEquals(List.of(Direction.UP), connected(pipes));
    }

    @Test
    void pipezGivesItsExtractingSidesAndOnlyThoseItemFluidAndEnergyHandlers() {
        extractingPipe(level, ModBlocks.OMNIPIPE.get(), PIPE, Direction.WEST);
        // Each of the three handlers exists on the extracting west face and is null on the east
        // face, which is not extracting.
        for (BlockCapability<Object, Direction> capability : List.of(Capabilities.ItemHandler.BLOCK, Capabilities.FluidHandler.BLOCK, Capabilities.EnergyStorage.BLOCK)) {
            assertNotNull(level.getCapability(capability, PIPE, Direction.WEST));
            assertNull(level.getCapability(capability, PIPE, Direction.EAST));
        }
    }

    @Test
    void aClickOnASideThatIsNotExtractingGoesToPipez() {
        extractingPipe(level, ModBlocks.OMNIPIPE.get(), PIPE, Direction.WEST);
        Player player = new Player();
        // The east face is not extracting, so the omnipipe leaves the click to Pipez, which
        // returns the default interaction result without opening a menu.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION, click(level, player, Direction.EAST));
        assertNull(player.containerMenu);
    }
}

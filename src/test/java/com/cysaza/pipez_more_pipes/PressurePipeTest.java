/*
 * Drives a pressure pipe in small server worlds built by Worlds, and checks several of its
 * behaviours: air flow between PneumaticCraft air machines, the sides on which it offers an air
 * handler, its extract screen, rate and pressure limits per upgrade, and the leak state it exposes
 * through IPipeLeakState, including warnings and the final explosion. Each test places machines at
 * a set pressure and makes the pipe at (1,0,0) extract from chosen sides. It then runs ticks and
 * compares pressures, air amounts or the events the level recorded. The game is launched once for
 * the class with PneumaticCraft and the optimizer mod, while each test gets its own fresh level
 * from the instance field.
 */
package com.cysaza.pipez_more_pipes;

import static com.cysaza.pipez_more_pipes.Worlds.click;
import static com.cysaza.pipez_more_pipes.Worlds.extractingPipe;
import static com.cysaza.pipez_more_pipes.Worlds.machine;
import static com.cysaza.pipez_more_pipes.Worlds.place;
import static com.cysaza.pipez_more_pipes.Worlds.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeTileEntity;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.gui.ExtractContainer;
import de.maxhenkel.pipez.items.UpgradeItem;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import me.desht.pneumaticcraft.api.PNCCapabilities;
import me.desht.pneumaticcraft.common.block.AirMachineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PressurePipeTest {
    @TempDir
    static Path gameDir;
    /**
     * With the pipe here, a machine at the origin is on its WEST side, and PIPE.east() is the
     * block right beside it.
     */
    static final BlockPos PIPE = new BlockPos(1, 0, 0);
    /**
     * This is an instance field, so JUnit's default of one instance per test gives every test an
     * empty level.
     */
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void launch() throws Exception {
        // Loading PneumaticCraft registers the pressure pipe, and loading the optimizer mod lets
        // card() find its upgrade cards.
        Launcher.launch(Set.of("pneumaticcraft", "pipez_optimizer"), Dist.DEDICATED_SERVER, gameDir);
    }

    /**
     * For example, pipe(Direction.WEST) draws from a machine placed at the origin.
     */
    PipeLogicTileEntity pipe(Direction... extracting) {
        return extractingPipe(level, ModBlocks.PRESSURE_PIPE.get(), PIPE, extracting);
    }

    /**
     * This looks up an optimizer card by item id, such as "stellar_upgrade", so it only finds
     * items when the optimizer mod is in the launch set.
     */
    static ItemStack card(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pipez_optimizer", id)));
    }

    @Test
    void airFlowsToTheLowerPressureMachineAndThePipeTakesAirOnItsConnectedSides() {
        // The high machine sits west of the pipe, a plain pipe at (2,0,0) joins the network, and
        // the low machine at (3,0,0) is the only destination.
        AirMachineBlockEntity high = machine(level, new BlockPos(0, 0, 0), 5f), low = machine(level, new BlockPos(3, 0, 0), 1f);
        place(level, ModBlocks.PRESSURE_PIPE.get(), new BlockPos(2, 0, 0));
        pipe(Direction.WEST);
        tick(level, 25);
        // Never past equilibrium: what is left is less than one mL of air apart.
        assertTrue(high.getPressure() >= low.getPressure() && high.getPressure() - low.getPressure() < 0.003f, high.getPressure() + " " + low.getPressure());
        // No air is lost or created: at their default volume the machines hold 1000 air per bar,
        // so they started with 5000 and 1000.
        assertEquals(6000, high.getAir() + low.getAir());

        // WEST faces a machine, so it has an air handler, while UP has no neighbour and a null
        // side gets none.
        assertNotNull(level.getCapability(PNCCapabilities.AIR_HANDLER_MACHINE, PIPE, Direction.WEST));
        assertNull(level.getCapability(PNCCapabilities.AIR_HANDLER_MACHINE, PIPE, Direction.UP));
        assertNull(level.getCapability(PNCCapabilities.AIR_HANDLER_MACHINE, PIPE, null));
    }

    @Test
    void aClickOnTheExtractingSideOpensItsExtractScreen() {
        // The machine gives the WEST side a neighbour before the click.
        machine(level, new BlockPos(0, 0, 0), 1f);
        PipeLogicTileEntity pipe = pipe(Direction.WEST);
        Player player = new Player();
        assertEquals(ItemInteractionResult.SUCCESS, click(level, ModBlocks.PRESSURE_PIPE.get(), PIPE, player, Direction.WEST));
        ExtractContainer screen = (ExtractContainer) player.containerMenu;
        // Comparing one list lets a failure show all three values at once.
        assertEquals(List.of(pipe, Direction.WEST, -1), List.of(screen.getPipe(), screen.getSide(), screen.getIndex()));
    }

    @Test
    void theRateCapsTheFlowWhichStopsAtEquilibriumAndACustomCardComesFirst() {
        // The low machine sits directly east of the pipe, and it is resized and set to 1 bar
        // before any tick.
        AirMachineBlockEntity high = machine(level, new BlockPos(0, 0, 0), 5f), low = machine(level, PIPE.east(), 0f);
        low.setVolume(3000);
        low.setPressure(1f);
        PipeLogicTileEntity pipe = pipe(Direction.WEST);
        tick(level, 1);
        // With no upgrade, one tick moves only 100 air out of high, taking it from 5000 to 4900,
        // well short of equilibrium.
        assertEquals(4900, high.getAir());

        pipe.setUpgradeItem(Direction.WEST, new ItemStack(new UpgradeItem(Upgrade.ULTIMATE)));
        tick(level, 3);
        // High's 4900 plus low's 3100 (3000 at 1 bar in a volume of 3000, plus the 100 moved) make
        // 8000 over a total volume of 4000, so both end at exactly 2 bar.
        assertEquals(List.of(2f, 2f), List.of(high.getPressure(), low.getPressure()));

        // A stellar card moves 16,000,000 mL a tick and holds 50 bar; an ultimate upgrade only 25 bar.
        high.setPressure(30f);
        tick(level, 1);
        // At 30 bar, the pipe under the ultimate upgrade is over-pressured after one tick, and no
        // air moves on that tick.
        assertTrue(((IPipeLeakState) pipe).isPipeLeaking());
        pipe.setUpgradeItem(Direction.WEST, card("stellar_upgrade"));
        tick(level, 4);
        // Under the stellar card, 30 bar is within limits, so the leak state clears.
        assertFalse(((IPipeLeakState) pipe).isPipeLeaking());
        // High's 30000 plus low's 6000 (2 bar in 3000) make 36000 over 4000, which gives 9 bar
        // each.
        assertEquals(List.of(9f, 9f), List.of(high.getPressure(), low.getPressure()));
    }

    @Test
    void noAirFlowsTowardsHigherPressureOrIntoNoVolume() {
        // The only extracting side is at 1 bar; the machine east of the pipe is higher and the one
        // above it has no volume, so there is no valid destination.
        AirMachineBlockEntity from = machine(level, new BlockPos(0, 0, 0), 1f), higher = machine(level, PIPE.east(), 5f), empty = machine(level, PIPE.above(), 0f);
        empty.setVolume(0);
        pipe(Direction.WEST);
        tick(level, 5);
        // Every amount stays where it began: 1000 and 5000 air at 1 and 5 bar, and nothing in the
        // zero-volume machine.
        assertEquals(List.of(1000, 5000, 0), List.of(from.getAir(), higher.getAir(), empty.getAir()));
    }

    @Test
    void overPressureStopsEverySideUntilThePressureIsNormalAgain() {
        // Both over and other are extracted from, and low at 1 bar is the only destination.
        AirMachineBlockEntity over = machine(level, new BlockPos(0, 0, 0), 8f), other = machine(level, PIPE.east(), 4f), low = machine(level, PIPE.south(), 1f);
        PipeLogicTileEntity pipe = pipe(Direction.WEST, Direction.EAST);
        tick(level, 5);
        // The over-pressure from the 8 bar side stops both sides, so even other's 4 bar never
        // reaches low.
        assertEquals(List.of(8000, 4000, 1000), List.of(over.getAir(), other.getAir(), low.getAir()));
        assertTrue(((IPipeLeakState) pipe).isPipeLeaking());

        // Dropping over to 1 bar clears the leak on the very next tick, after which other's 4 bar
        // flows into low.
        over.setPressure(1f);
        tick(level, 1);
        assertFalse(((IPipeLeakState) pipe).isPipeLeaking());
        assertTrue(low.getAir() > 1000);
    }

    @Test
    void aLeakWarnsEveryIntervalAndExplodesAfterTheGraceTicks() {
        machine(level, new BlockPos(0, 0, 0), 8f);
        machine(level, PIPE.east(), 1f);
        IPipeLeakState pipe = (IPipeLeakState) pipe(Direction.WEST);
        tick(level, 1);
        long since = pipe.getPipeLeakSince();
        // The leak start is the game time of the first tick that found over-pressure, here 1.
        assertEquals(1, since);
        tick(level, 59);
        // Warnings come every 10 ticks up to game time 60, each as two records, so twelve entries
        // in all.
        assertEquals(List.of(10L, 10L, 20L, 20L, 30L, 30L, 40L, 40L, 50L, 50L, 60L, 60L), level.recorded.stream().map(Level.Recorded::gameTime).toList());
        // Each warning records the sound first and then the particles.
        assertEquals(List.of("sound", "particles"), level.recorded.subList(0, 2).stream().map(Level.Recorded::kind).toList());
        // At game time 60, 59 ticks after the leak began, the pipe still stands.
        assertNotNull(level.getBlockEntity(PIPE));
        tick(level, 1);
        Level.Recorded explosion = level.recorded.get(level.recorded.size() - 1);
        // The explosion comes at game time 61, 60 ticks after the leak started at 1, and it
        // removes the pipe's block entity.
        assertEquals(List.of("explosion", 61L), List.of(explosion.kind(), explosion.gameTime()));
        assertNull(level.getBlockEntity(PIPE));
    }

    @Test
    void theLeakStateIsSavedAndLoaded() {
        PipeLogicTileEntity pipe = pipe(Direction.WEST);
        ((IPipeLeakState) pipe).setPipeLeakSince(123);
        // The pipe is saved without metadata and loaded into a new tile entity at the same
        // position and state, so the leak start and the extracting side must both come back.
        CompoundTag saved = pipe.saveWithoutMetadata(null);
        PressurePipeTileEntity loaded = new PressurePipeTileEntity(PIPE, pipe.getBlockState());
        loaded.loadWithComponents(saved, null);
        assertEquals(123, ((IPipeLeakState) loaded).getPipeLeakSince());
        assertTrue(loaded.isExtracting(Direction.WEST));

        // Loading an empty tag drops the leak start of 123 set above, so the pipe no longer
        // reports leaking.
        loaded.loadWithComponents(new CompoundTag(), null);
        assertFalse(((IPipeLeakState) loaded).isPipeLeaking());
    }
}

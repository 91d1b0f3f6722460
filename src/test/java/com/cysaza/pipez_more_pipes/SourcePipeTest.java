/*
 * Checks the source pipe, which moves Ars Nouveau source between jars, in small server worlds. The
 * tests cover transfer over a network of pipes, the extract screen, which sides may receive,
 * round-robin and nearest-first distribution, full and refusing targets, redstone stopping a side,
 * the rate and tick rate per upgrade, and the codecs of its per-side data. Each test builds jars
 * holding a given amount, lets the pipe at (1,0,0) extract from its west side through pipeFrom,
 * runs ticks and compares the amounts. Only Ars Nouveau is loaded, and each test gets a fresh
 * level.
 */
package com.cysaza.pipez_more_pipes;

import static com.cysaza.pipez_more_pipes.Worlds.click;
import static com.cysaza.pipez_more_pipes.Worlds.extractingPipe;
import static com.cysaza.pipez_more_pipes.Worlds.jar;
import static com.cysaza.pipez_more_pipes.Worlds.place;
import static com.cysaza.pipez_more_pipes.Worlds.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cysaza.pipez_more_pipes.conduit.SourcePipeType;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.datacomponents.SourceData;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModDataComponents;
import com.hollingsworth.arsnouveau.api.source.ISourceCap;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.Distribution;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.RedstoneMode;
import de.maxhenkel.pipez.gui.ExtractContainer;
import de.maxhenkel.pipez.items.UpgradeItem;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SourcePipeTest {
    @TempDir
    static Path gameDir;
    static final BlockPos PIPE = new BlockPos(1, 0, 0);
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void launch() throws Exception {
        Launcher.launch(Set.of("ars_nouveau"), Dist.DEDICATED_SERVER, gameDir);
    }

    /** A pipe extracting from a jar on its west side, with the given upgrade there. */
    PipeLogicTileEntity pipeFrom(SourceJarTile source, ItemStack upgrade) {
        PipeLogicTileEntity pipe = extractingPipe(level, ModBlocks.SOURCE_PIPE.get(), PIPE, Direction.WEST);
        // With ItemStack.EMPTY, the tests get the base behaviour of 50 source every 4 ticks.
        pipe.setUpgradeItem(Direction.WEST, upgrade);
        return pipe;
    }

    static ItemStack upgrade(Upgrade tier, Distribution distribution, RedstoneMode redstoneMode) {
        ItemStack stack = new ItemStack(new UpgradeItem(tier));
        // The tier comes from the UpgradeItem, and the distribution and redstone mode are stored
        // on the stack as source data built from the type's defaults, so the filter mode keeps its
        // default value.
        stack.set(ModDataComponents.SOURCE_DATA_COMPONENT.get(), SourcePipeType.INSTANCE.defaultData().builder().distribution(distribution).redstoneMode(redstoneMode).build());
        return stack;
    }

    @Test
    void sourceMovesFromTheExtractedJarToTheJarsOnTheNetwork() {
        // From sits west of the pipe, near sits beside the pipe at (2,0,0), and far sits on top of
        // the pipe at (2,1,0).
        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 1000), near = jar(level, new BlockPos(3, 0, 0), 0), far = jar(level, new BlockPos(2, 2, 0), 0);
        place(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(2, 0, 0));
        place(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(2, 1, 0));
        pipeFrom(from, ItemStack.EMPTY);
        tick(level, 20);
        // Twenty ticks at a tick rate of 4 make five operations of 50, moving 250 in all. That is
        // split evenly, so near and far get 125 each and 750 stays behind.
        assertEquals(List.of(750, 125, 125), List.of(from.getSource(), near.getSource(), far.getSource()));
    }

    @Test
    void aClickOnTheExtractingSideOpensItsExtractScreen() {
        PipeLogicTileEntity pipe = pipeFrom(jar(level, new BlockPos(0, 0, 0), 0), ItemStack.EMPTY);
        Player player = new Player();
        assertEquals(ItemInteractionResult.SUCCESS, click(level, ModBlocks.SOURCE_PIPE.get(), PIPE, player, Direction.WEST));
        ExtractContainer screen = (ExtractContainer) player.containerMenu;
        assertEquals(List.of(pipe, Direction.WEST, -1), List.of(screen.getPipe(), screen.getSide(), screen.getIndex()));
    }

    @Test
    void noExtractingSideOnTheNetworkIsADestination() {
        SourceJarTile first = jar(level, new BlockPos(0, 0, 0), 1000), second = jar(level, new BlockPos(3, 0, 0), 1000), open = jar(level, PIPE.above(), 0);
        pipeFrom(first, ItemStack.EMPTY);
        // This second pipe extracts from the jar east of it, so both of the full jars are sources.
        extractingPipe(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(2, 0, 0), Direction.EAST);
        tick(level, 4);
        // In one operation each pipe sends 50 to the open jar, and neither jar receives from the
        // other because their sides are extracting, which gives 950, 950 and 100.
        assertEquals(List.of(950, 950, 100), List.of(first.getSource(), second.getSource(), open.getSource()));
    }

    @Test
    void roundRobinSplitsEvenlyAndTheRemainderRotates() {
        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 10);
        SourceJarTile[] to = {jar(level, PIPE.above(), 0), jar(level, PIPE.south(), 0), jar(level, PIPE.east(), 0)};
        pipeFrom(from, ItemStack.EMPTY);
        tick(level, 4);
        // Ten over three jars is 3 each with 1 left over, and this time the first jar, above,
        // takes the extra.
        assertEquals(List.of(4, 3, 3), Arrays.stream(to).map(SourceJarTile::getSource).toList());
        from.setSource(10);
        tick(level, 4);
        // The next operation hands the extra to the second jar, so 4+3, 3+4 and 3+3 make 7, 7 and
        // 6.
        assertEquals(List.of(7, 7, 6), Arrays.stream(to).map(SourceJarTile::getSource).toList());
    }

    @Test
    void otherDistributionsFillInOrder() {
        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 50), near = jar(level, PIPE.east(), 0), far = jar(level, new BlockPos(1, 2, 0), 0);
        near.setCapacity(30);
        place(level, ModBlocks.SOURCE_PIPE.get(), PIPE.above());
        pipeFrom(from, upgrade(Upgrade.BASIC, Distribution.NEAREST, RedstoneMode.IGNORED));
        tick(level, 4);
        // Nearest first: near fills to its capacity of 30, and far, reached through the pipe
        // above, gets the remaining 20.
        assertEquals(List.of(0, 30, 20), List.of(from.getSource(), near.getSource(), far.getSource()));
    }

    @Test
    void fullOrRefusingTargetsAnEmptySourceAndAStoppedSideMoveNothing() {
        Block refusingBlock = new Block();
        ISourceCap refusing = new ISourceCap() {
            public boolean canExtract() { return true; }
            public boolean canReceive() { return false; }
            public int extractSource(int amount, boolean simulate) { return 0; }
            public int receiveSource(int amount, boolean simulate) { throw new AssertionError("a refusing target was given source"); }
        };
        // Registers a block whose source capability refuses to receive and throws if it is ever
        // given source, so any transfer into it fails the test.
        new RegisterCapabilitiesEvent().registerBlock(CapabilityRegistry.SOURCE_CAPABILITY, (l, p, s, be, side) -> refusing, refusingBlock);
        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 50), full = jar(level, PIPE.above(), 100), open = jar(level, PIPE.east(), 0);
        full.setCapacity(100);
        place(level, refusingBlock, PIPE.south());
        PipeLogicTileEntity pipe = pipeFrom(from, ItemStack.EMPTY);
        tick(level, 4);
        // The full jar is dropped after the split, so the open jar gets only its half in this operation.
        assertEquals(List.of(25, 100, 25), List.of(from.getSource(), full.getSource(), open.getSource()));

        from.setSource(0);
        tick(level, 4);
        // With the source empty, another operation moves nothing, and open keeps its 25.
        assertEquals(25, open.getSource());

        from.setSource(50);
        pipe.setUpgradeItem(Direction.WEST, upgrade(Upgrade.BASIC, Distribution.ROUND_ROBIN, RedstoneMode.ALWAYS_OFF));
        tick(level, 4);
        // ALWAYS_OFF stops the side, so the 50 stays in from and open still has 25.
        assertEquals(List.of(50, 25), List.of(from.getSource(), open.getSource()));
    }

    @Test
    void rateAndTickRateFollowTheUpgrade() {
        SourcePipeType type = SourcePipeType.INSTANCE;
        // The tick rate falls from 4 with no upgrade to 1 at ultimate and infinity.
        assertEquals(List.of(4, 4, 3, 2, 1, 1), Arrays.asList(type.getTickRate(null), type.getTickRate(Upgrade.BASIC), type.getTickRate(Upgrade.IMPROVED),
                type.getTickRate(Upgrade.ADVANCED), type.getTickRate(Upgrade.ULTIMATE), type.getTickRate(Upgrade.INFINITY)));
        // The amount per operation grows from 50 to 16000, and infinity gives Integer.MAX_VALUE.
        assertEquals(List.of(50, 200, 1000, 4000, 16000, Integer.MAX_VALUE), Arrays.asList(type.getRate(null), type.getRate(Upgrade.BASIC), type.getRate(Upgrade.IMPROVED),
                type.getRate(Upgrade.ADVANCED), type.getRate(Upgrade.ULTIMATE), type.getRate(Upgrade.INFINITY)));
        // The improved rate is read from the config, so the 1000 above is the config's value in
        // this launch.
        assertEquals(MorePipesConfig.SOURCE_RATE_IMPROVED.get(), type.getRate(Upgrade.IMPROVED));

        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 5000), to = jar(level, PIPE.east(), 0);
        pipeFrom(from, new ItemStack(new UpgradeItem(Upgrade.IMPROVED)));
        tick(level, 2);
        assertEquals(0, to.getSource());
        tick(level, 1);
        // The improved upgrade works every 3 ticks, so nothing has moved after two ticks and the
        // full 1000 arrives on the third.
        assertEquals(1000, to.getSource());
    }

    @Test
    void sourceDataSurvivesItsCodecs() {
        SourceData data = SourcePipeType.INSTANCE.defaultData().builder().distribution(Distribution.FURTHEST).redstoneMode(RedstoneMode.ALWAYS_OFF).build();
        // Round-trips the data through the persistent codec, and on the next lines through the
        // network stream codec.
        SourceData saved = SourceData.CODEC.decode(SourceData.CODEC.encode(data));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        SourceData.STREAM_CODEC.encode(buffer, data);
        SourceData sent = SourceData.STREAM_CODEC.decode(buffer);
        for (SourceData copy : List.of(saved, sent)) {
            // Both copies must keep the default filter mode and the non-default redstone mode and
            // distribution.
            assertEquals(List.of(data.getFilterMode(), RedstoneMode.ALWAYS_OFF, Distribution.FURTHEST), List.of(copy.getFilterMode(), copy.getRedstoneMode(), copy.getDistribution()));
        }
    }
}

/*
 * Tests the optimizer integration. It checks which pipe types are registered with OptimizerAPI,
 * with their rate keys, tick rates, custom rates and sleep limits. It then checks how a source
 * pipe with no receiver is slowed and later restored, how an upgrade card sets the source amount
 * moved in one operation, how the pressure tooltip is worded and styled, and which configured
 * rates and maximum UpgradeResolver reads for each card. The launch with all four optional mods
 * runs once for the class, and each test has its own level.
 */
package com.cysaza.pipez_more_pipes;

import static com.cysaza.pipez_more_pipes.Worlds.extractingPipe;
import static com.cysaza.pipez_more_pipes.Worlds.jar;
import static com.cysaza.pipez_more_pipes.Worlds.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cysaza.pipez_more_pipes.compat.OptimizerHooks;
import com.cysaza.pipez_more_pipes.conduit.PressurePipeType;
import com.cysaza.pipez_more_pipes.conduit.SourcePipeType;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.utils.UpgradeResolver;
import com.cysaza.pipez_optimizer.api.OptimizerAPI;
import com.cysaza.pipez_optimizer.api.OptimizerAPI.PipeExtensionData;
import com.hollingsworth.arsnouveau.common.block.tile.SourceJarTile;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.items.UpgradeItem;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptimizerTest {
    @TempDir
    static Path gameDir;
    final ServerLevel level = new ServerLevel();

    @BeforeAll
    static void launch() throws Exception {
        Launcher.launch(Set.of("ars_nouveau", "pneumaticcraft", "mekanism", "pipez_optimizer"), Dist.DEDICATED_SERVER, gameDir);
    }

    /**
     * Looks up the optimizer's card item by tier. For example "stellar" gives
     * pipez_optimizer:stellar_upgrade.
     */
    static ItemStack card(String tier) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("pipez_optimizer", tier + "_upgrade")));
    }

    @Test
    void bothPipesAreRegisteredAndTheirTransfersAskTheOptimizer() {
        PipeExtensionData source = OptimizerAPI.getRegistered().get(SourcePipeType.INSTANCE), pressure = OptimizerAPI.getRegistered().get(PressurePipeType.INSTANCE);
        // The assertion relies on the registered map iterating in registration order, with source
        // first.
        assertEquals(List.of(SourcePipeType.INSTANCE, PressurePipeType.INSTANCE), List.copyOf(OptimizerAPI.getRegistered().keySet()));
        // For source, the improved upgrade runs every 3 ticks, sleep is capped at 40, and
        // perEndPointSleep is true.
        assertEquals(List.of("tooltip.pipez_more_pipes.rate.source.opt", 3, 40, true),
                List.of(source.rateKey(), source.tickRate().applyAsInt(Upgrade.IMPROVED), source.maxSleep().getAsInt(), source.perEndPointSleep()));
        // For pressure, the improved upgrade runs every tick, the stellar card gives a rate of
        // 16000000, sleep is capped at 40, and perEndPointSleep is false.
        assertEquals(List.of("tooltip.pipez_more_pipes.rate.pressure.opt", 1, 16000000, 40, false),
                List.of(pressure.rateKey(), pressure.tickRate().applyAsInt(Upgrade.IMPROVED), pressure.customRate().applyAsInt(card("stellar")), pressure.maxSleep().getAsInt(), pressure.perEndPointSleep()));

        // A side with nowhere to send its source works less often, and at its own rate again once it has moved some.
        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 1000);
        PipeLogicTileEntity pipe = extractingPipe(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(1, 0, 0), Direction.WEST);
        // This is the source type's index in the pipe's type array, which the optimizer uses
        // together with the face to find its state.
        int index = pipe.getIndex(SourcePipeType.INSTANCE);
        tick(level, 4);
        // With no receiver after 4 ticks, the effective frequency has doubled from the base of 4
        // to 8.
        assertEquals(8, OptimizerHooks.getEffectiveFreq(pipe, Direction.WEST, index, 4));
        // The jar at (2,0,0) is already at its capacity of 100 once setCapacity runs. The open jar
        // above the pipe can still accept source.
        SourceJarTile full = jar(level, new BlockPos(2, 0, 0), 100), open = jar(level, new BlockPos(1, 1, 0), 0);
        full.setCapacity(100);
        OptimizerAPI.setTransferCorrectionEnabled(pipe, Direction.WEST, index, true);
        tick(level, 3);
        // Three more ticks move nothing; the transfer arrives on the next tick.
        assertEquals(0, open.getSource());
        tick(level, 1);
        // With transfer correction the share the full jar refused goes to the open one in a second pass.
        assertEquals(50, open.getSource());
        // Once some source has moved, the face is back at its base frequency of 4.
        assertEquals(4, OptimizerHooks.getEffectiveFreq(pipe, Direction.WEST, index, 4));
    }

    @Test
    void aCardOnTheSourcePipeMovesItsConfiguredRateInOneOperation() {
        SourceJarTile from = jar(level, new BlockPos(0, 0, 0), 100000), to = jar(level, new BlockPos(2, 0, 0), 0);
        // The capacity is raised so the receiving jar cannot cap the transfer below the configured
        // rate.
        to.setCapacity(100000);
        extractingPipe(level, ModBlocks.SOURCE_PIPE.get(), new BlockPos(1, 0, 0), Direction.WEST).setUpgradeItem(Direction.WEST, card("atm"));
        tick(level, 4);
        // After 4 ticks the receiver holds exactly one ATM rate, so a single operation moved the
        // whole configured amount.
        assertEquals(MorePipesConfig.SOURCE_RATE_ATM.get(), to.getSource());
    }

    @Test
    void thePressureTooltipShowsTheRateAndTheRedLimitFallingBackToTheTier() {
        PipeExtensionData pressure = OptimizerAPI.getRegistered().get(PressurePipeType.INSTANCE);
        MutableComponent stellar = (MutableComponent) pressure.tooltip().apply(card("stellar"), false);
        // The full form groups digits with commas. The text joins the rate, the interval in ticks
        // and the limit.
        assertEquals("16,000,000 mL of air every 1 ticks Limit: 50.0 bar", stellar.getString());
        // The third sibling is the limit part, and it alone is checked for its red style.
        MutableComponent limit = (MutableComponent) stellar.getSiblings().get(2);
        assertEquals(List.of("Limit: 50.0 bar", ChatFormatting.RED), List.of(limit.getString(), limit.getStyle()));
        assertEquals("16M mL of air every 1 ticks Limit: 50.0 bar", pressure.tooltip().apply(card("stellar"), true).getString());
        // Without a card the limit falls back to the Pipez tier. An improved upgrade and no
        // upgrade both show 7.0 bar, with rates of 2,000 and 100.
        assertEquals("2,000 mL of air every 1 ticks Limit: 7.0 bar", pressure.tooltip().apply(new ItemStack(new UpgradeItem(Upgrade.IMPROVED)), false).getString());
        assertEquals("100 mL of air every 1 ticks Limit: 7.0 bar", pressure.tooltip().apply(ItemStack.EMPTY, false).getString());
    }

    @Test
    void eachCardTakesItsConfiguredRatesAndMaximum() {
        List<List<ModConfigSpec.ConfigValue<? extends Number>>> configured = List.of(
                List.of(MorePipesConfig.SOURCE_RATE_ATM, MorePipesConfig.PRESSURE_RATE_ATM, MorePipesConfig.PRESSURE_MAX_ATM),
                List.of(MorePipesConfig.SOURCE_RATE_VIBRANIUM, MorePipesConfig.PRESSURE_RATE_VIBRANIUM, MorePipesConfig.PRESSURE_MAX_VIBRANIUM),
                List.of(MorePipesConfig.SOURCE_RATE_UNOBTAINIUM, MorePipesConfig.PRESSURE_RATE_UNOBTAINIUM, MorePipesConfig.PRESSURE_MAX_UNOBTAINIUM),
                List.of(MorePipesConfig.SOURCE_RATE_STELLAR, MorePipesConfig.PRESSURE_RATE_STELLAR, MorePipesConfig.PRESSURE_MAX_STELLAR));
        List<String> cards = List.of("atm", "vibranium", "unobtainium", "stellar");
        for (int i = 0; i < cards.size(); i++) {
            ItemStack card = card(cards.get(i));
            // The pressure maximum is compared as a float, so the configured number is converted
            // with floatValue to match the resolver's result.
            assertEquals(List.of(configured.get(i).get(0).get(), configured.get(i).get(1).get(), configured.get(i).get(2).get().floatValue()),
                    List.of(UpgradeResolver.getSourceCustomRate(card), UpgradeResolver.getPressureCustomRate(card), UpgradeResolver.getPressureCustomMax(card)), cards.get(i));
        }
        ItemStack other = new ItemStack(new UpgradeItem(Upgrade.ULTIMATE));
        // A plain Pipez upgrade is not a card, so every resolver returns -1 for it.
        assertEquals(List.of(-1, -1, -1f), List.of(UpgradeResolver.getSourceCustomRate(other), UpgradeResolver.getPressureCustomRate(other), UpgradeResolver.getPressureCustomMax(other)));
    }
}

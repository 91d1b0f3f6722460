/*
 * Moves PneumaticCraft air between machines through a pipe, and blows the pipe up when pressure
 * runs too high. On each tick, tick first scans every extracting side for a machine above the card
 * or tier threshold; if one is found, handleLeak takes over and no air moves that tick. handleLeak
 * stores the leak start tick on the block entity through IPipeLeakState, plays warnings during the
 * grace period and calls explodePipe once the grace period runs out; the start tick is cleared to
 * -1 when pressure falls back. Otherwise each due extracting side hands its sorted connections to
 * processPressure, which pushes air toward lower-pressure machines and reports success or
 * penalties to OptimizerHooks.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.cysaza.pipez_more_pipes.compat.OptimizerHooks;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.datacomponents.PressureData;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModDataComponents;
import com.cysaza.pipez_more_pipes.utils.UpgradeResolver;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import me.desht.pneumaticcraft.api.PNCCapabilities;
import me.desht.pneumaticcraft.api.tileentity.IAirHandlerMachine;
import me.desht.pneumaticcraft.common.particle.AirParticleData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;

// Pressure conduit: extracts air from PNC machines and pushes it to neighbors with lower pressure.
// Transfer per connection is the amount that equalizes both pressures:
//   air_added = (P_ex - P_in) * (V_ex * V_in) / (V_ex + V_in)
// capped by the per-connection rate limit, so it never overshoots equilibrium.
public class PressurePipeType extends PipeType<Void, PressureData> {

    /**
     * Shared singleton; the class keeps no per-pipe fields, so all per-pipe state, such as the
     * leak start tick, lives on the block entity.
     */
    public static final PressurePipeType INSTANCE = new PressurePipeType();

    @Override
    public BlockCapability<?, Direction> getCapability() {
        return PNCCapabilities.AIR_HANDLER_MACHINE;
    }

    @Override
    public @Nullable Filter<?, Void> createFilter() {
        // No filter is ever created, matching hasFilter, and processPressure never consults filter
        // entries.
        return null;
    }

    @Override
    public boolean hasFilter() {
        return false;
    }

    @Override
    public String getTranslationKey() {
        return "tooltip.pipez_more_pipes.pressure";
    }

    @Override
    public ItemStack getIcon() {
        return new ItemStack(ModBlocks.PRESSURE_PIPE.get());
    }

    @Override
    public Component getTransferText(@Nullable Upgrade upgrade) {
        // The tooltip shows the tier rate from getRate, not a custom card rate that
        // processPressure may use instead.
        return Component.translatable("tooltip.pipez_more_pipes.rate.pressure", getRate(upgrade));
    }

    @Override
    public DataComponentType<PressureData> getDataComponentType() {
        return ModDataComponents.PRESSURE_DATA_COMPONENT.get();
    }

    /**
     * The same instance is returned by every defaultData call.
     */
    private static final PressureData DEFAULT = new PressureData(
            UpgradeTileEntity.FilterMode.WHITELIST,
            UpgradeTileEntity.RedstoneMode.IGNORED,
            UpgradeTileEntity.Distribution.ROUND_ROBIN,
            Collections.emptyList()
    );

    @Override
    public PressureData defaultData() {
        return DEFAULT;
    }

    // Returns the max air moved per connection per operation, based on pipe upgrade tier
    public int getRate(@Nullable Upgrade upgrade) {
        // A null upgrade means no card in the slot, which gives the base rate. The result caps
        // each single connection, not the whole side, so three eligible destinations can receive
        // up to three times this per operation.
        if (upgrade == null) {
            return MorePipesConfig.PRESSURE_RATE_BASE.get();
        }
        switch (upgrade) {
            case BASIC:
                return MorePipesConfig.PRESSURE_RATE_BASIC.get();
            case IMPROVED:
                return MorePipesConfig.PRESSURE_RATE_IMPROVED.get();
            case ADVANCED:
                return MorePipesConfig.PRESSURE_RATE_ADVANCED.get();
            case ULTIMATE:
                return MorePipesConfig.PRESSURE_RATE_ULTIMATE.get();
            default:
                return Integer.MAX_VALUE;
        }
    }

    // Returns max pressure threshold for explosion (Bar) based on pipe upgrade tier
    public float getMaxPressure(@Nullable Upgrade upgrade) {
        // Pressure above this value on an extractor or on any of its destinations starts a leak,
        // unless a positive custom card value from getEffectiveMaxPressure overrides it.
        if (upgrade == null) {
            return MorePipesConfig.PRESSURE_MAX_BASE.get().floatValue();
        }
        switch (upgrade) {
            case BASIC:
                return MorePipesConfig.PRESSURE_MAX_BASIC.get().floatValue();
            case IMPROVED:
                return MorePipesConfig.PRESSURE_MAX_IMPROVED.get().floatValue();
            case ADVANCED:
                return MorePipesConfig.PRESSURE_MAX_ADVANCED.get().floatValue();
            case ULTIMATE:
                return MorePipesConfig.PRESSURE_MAX_ULTIMATE.get().floatValue();
            default:
                return Float.MAX_VALUE;
        }
    }

    @Override
    public void tick(PipeLogicTileEntity tileEntity) {
        int pipeIndex = tileEntity.getIndex(this);
        Level level = tileEntity.getLevel();

        // Phase 1: Check if ANY extracting side has pressure > threshold (full scan)
        boolean leakActive = MorePipesConfig.ENABLE_PRESSURE_EXPLOSION.get()
                && scanForOverPressure(tileEntity, pipeIndex);

        if (leakActive) {
            // Preempt: leak warning only, skip normal transfer
            handleLeak(tileEntity);
            // No side transfers air while any side is over the limit, so the pipe does not drain
            // the pressure it is warning about.
            return;
        }

        // Reset leak state when pressure is normal again
        IPipeLeakState leakState = (IPipeLeakState) tileEntity;
        // Clearing only when a leak was recorded means syncData runs once when a leak ends rather
        // than every tick; -1 is the value written to mark no leak.
        if (leakState.isPipeLeaking()) {
            leakState.setPipeLeakSince(-1);
            tileEntity.syncData();
        }

        // Phase 2: Normal transfer logic
        for (Direction side : Direction.values()) {
            int freq = OptimizerHooks.getEffectiveFreq(tileEntity, side, pipeIndex, 1);
            // A side works only on ticks where the game time is a multiple of the effective
            // frequency, with 1 as the default; for example, a frequency of 4 runs at ticks 0, 4
            // and 8.
            if (level.getGameTime() % freq != 0) {
                continue;
            }

            if (!tileEntity.isExtracting(side) || !tileEntity.shouldWork(side, this)) {
                continue;
            }

            PipeTileEntity.Connection exConn = tileEntity.getExtractingConnection(side);
            if (exConn == null) {
                continue;
            }

            IAirHandlerMachine exH = (IAirHandlerMachine) exConn.getCapability(getCapability());
            if (exH == null) {
                continue;
            }

            // The base sorted list may be reordered by OptimizerHooks, and processPressure serves
            // destinations in exactly this order.
            List<PipeTileEntity.Connection> connections = OptimizerHooks
                    .getSortedConnections(tileEntity, side, this, tileEntity.getSortedConnections(side, this));

            processPressure(tileEntity, side, connections, exH);
        }
    }

    // Scan all extracting sides for pressure > threshold
    private boolean scanForOverPressure(PipeLogicTileEntity tileEntity, int pipeIndex) {
        for (Direction side : Direction.values()) {
            if (isSideOverPressure(tileEntity, side, pipeIndex)) {
                return true;
            }
        }
        return false;
    }

    // Check if a specific side has extractor or any connection with pressure > threshold
    private boolean isSideOverPressure(PipeLogicTileEntity tileEntity, Direction side, int pipeIndex) {
        if (!tileEntity.isExtracting(side) || !tileEntity.shouldWork(side, this)) {
            return false;
        }

        PipeTileEntity.Connection exConn = tileEntity.getExtractingConnection(side);
        if (exConn == null) {
            return false;
        }

        IAirHandlerMachine exH = (IAirHandlerMachine) exConn.getCapability(getCapability());
        if (exH == null) {
            return false;
        }

        // Check connections for over-pressure
        List<PipeTileEntity.Connection> connections = OptimizerHooks
                .getSortedConnections(tileEntity, side, this, tileEntity.getSortedConnections(side, this));

        // A side with no destinations returns false before its extractor is checked, so an
        // overfull machine on an unconnected side never triggers a leak.
        if (connections.isEmpty()) {
            return false;
        }

        float maxPressure = getEffectiveMaxPressure(tileEntity, side);

        // Check extractor pressure
        if (exH.getPressure() > maxPressure) {
            return true;
        }

        // Check each connected machine's pressure
        for (PipeTileEntity.Connection conn : connections) {
            IAirHandlerMachine inH = (IAirHandlerMachine) conn.getCapability(getCapability());
            // Destinations without an air handler are ignored here, as they are in
            // processPressure.
            if (inH != null && inH.getPressure() > maxPressure) {
                return true;
            }
        }

        return false;
    }

    // Get effective max pressure threshold: custom upgrade card > static lookup > base
    private float getEffectiveMaxPressure(PipeLogicTileEntity tileEntity, Direction side) {
        ItemStack upgradeStack = tileEntity.getUpgradeItem(side);
        Upgrade upgrade = tileEntity.getUpgrade(side);

        float maxPressure = UpgradeResolver.getPressureCustomMax(upgradeStack);
        // A custom card value of zero or less counts as absent and falls back to the tier
        // threshold.
        if (maxPressure <= 0) {
            maxPressure = getMaxPressure(upgrade);
        }
        return maxPressure;
    }

    private void handleLeak(PipeLogicTileEntity tileEntity) {
        Level level = tileEntity.getLevel();
        IPipeLeakState leakState = (IPipeLeakState) tileEntity;
        long now = level.getGameTime();

        // The start tick is recorded only once, so later ticks keep it and the grace period counts
        // from when pressure first crossed the limit.
        if (!leakState.isPipeLeaking()) {
            leakState.setPipeLeakSince(now);
            tileEntity.syncData();
        }

        long leakSince = leakState.getPipeLeakSince();
        // For example, with a grace of 100 ticks and a leak starting at tick 500, the pipe
        // explodes at tick 600. Before that, warnings play on ticks divisible by the warning
        // interval; these are global game ticks, not ticks counted from the leak start.
        if (now - leakSince >= MorePipesConfig.PRESSURE_LEAK_GRACE_TICKS.get()) {
            explodePipe(level, tileEntity.getBlockPos());
        } else if (now % MorePipesConfig.PRESSURE_LEAK_WARNING_INTERVAL.get() == 0) {
            playLeakWarning(tileEntity, level);
        }
    }

    // Leak warning sound and particles
    private void playLeakWarning(PipeLogicTileEntity tileEntity, Level level) {
        BlockPos pos = tileEntity.getBlockPos();

        SoundEvent leakSound = BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.fromNamespaceAndPath("pneumaticcraft", "leaking_gas"));
        // The sound is looked up by id on each call; if it is not registered, only the particles
        // are shown.
        if (leakSound != null) {
            level.playSound(null, pos, leakSound, SoundSource.BLOCKS, 0.6f, 1.0f);
        }

        // Particles can only be sent from a ServerLevel: two dense air particles at the block
        // centre, with 0.1 spread and 0.01 speed.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(AirParticleData.DENSE,
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    2, 0.1, 0.1, 0.1, 0.01);
        }
    }

    // Process pressure: equalize extractor with each connected machine
    private void processPressure(PipeLogicTileEntity tileEntity, Direction side,
            List<PipeTileEntity.Connection> connections, IAirHandlerMachine exH) {
        int pipeIndex = tileEntity.getIndex(this);

        // No destinations: treat as failed
        if (connections.isEmpty()) {
            // With no destinations, the side counts as a failed operation for OptimizerHooks.
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
            return;
        }

        ItemStack upgradeStack = tileEntity.getUpgradeItem(side);
        Upgrade upgrade = tileEntity.getUpgrade(side);
        // Effective max transfer limit per connection: custom upgrade card > static lookup
        int pathTransferLimit = UpgradeResolver.getPressureCustomRate(upgradeStack);
        // The per-connection cap comes from a positive custom card rate if there is one, otherwise
        // from the tier rate.
        if (pathTransferLimit <= 0) {
            pathTransferLimit = getRate(upgrade);
        }
        // The extractor pressure is refreshed only after a transfer, so each later connection sees
        // what earlier ones left; destinations earlier in the sorted list are served first.
        float exPressure = exH.getPressure();
        boolean sleepEnabled = OptimizerHooks.isSleepEnabled(this);
        boolean hasInsertedAny = false;

        for (PipeTileEntity.Connection conn : connections) {
            // Skip sleeping destinations
            if (sleepEnabled && !OptimizerHooks.isDestAwake(tileEntity, side, conn.getPos(), pipeIndex)) {
                continue;
            }

            IAirHandlerMachine inH = (IAirHandlerMachine) conn.getCapability(getCapability());
            if (inH == null) {
                if (sleepEnabled) {
                    OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                }
                continue;
            }

            float inPressure = inH.getPressure();
            // Air flows only from higher to lower pressure; equal pressure counts as a failed
            // destination.
            if (exPressure <= inPressure) {
                if (sleepEnabled) {
                    OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                }
                continue;
            }

            // Air amount that brings both handlers to the same pressure:
            //   air_to_add = (P_ex - P_in) * (V_ex * V_in) / (V_ex + V_in)
            double vEx = exH.getVolume();
            double vIn = inH.getVolume();
            // A non-positive volume would make the formula yield zero, a wrong sign or a division
            // by zero, so such handlers are skipped.
            if (vEx <= 0.0 || vIn <= 0.0) {
                if (sleepEnabled) {
                    OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                }
                continue;
            }

            // For example, P_ex 5, P_in 1, V_ex 1000 and V_in 3000 give 4 * 3,000,000 / 4000 =
            // 3000 air, after which both sit at 2 bar (2000/1000 and 6000/3000).
            double equilibriumAir = (exPressure - inPressure) * (vEx * vIn) / (vEx + vIn);
            // Below one unit the int cast would move nothing, so the destination counts as failed.
            if (equilibriumAir < 1.0) {
                if (sleepEnabled) {
                    OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                }
                continue;
            }

            // The cast truncates toward zero, so the move never overshoots equilibrium; with a
            // limit of 1000, the example above moves 1000.
            int actuallyMove = Math.min((int) equilibriumAir, pathTransferLimit);
            if (actuallyMove > 0) {
                // Equal amounts are removed from the extractor and added to the destination, so
                // the total amount of air is conserved.
                exH.addAir(-actuallyMove);
                inH.addAir(actuallyMove);
                // Refresh extractor pressure after the transfer
                exPressure = exH.getPressure();
                if (sleepEnabled) {
                    OptimizerHooks.markDestSuccess(tileEntity, side, conn.getPos(), pipeIndex);
                }
                hasInsertedAny = true;
            } else {
                if (sleepEnabled) {
                    OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                }
            }
        }

        // Update idle state based on whether any transfer succeeded
        if (hasInsertedAny) {
            OptimizerHooks.markSuccessful(tileEntity, side, pipeIndex);
        } else {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
        }
    }

    // Explode the pipe: destroy block and create explosion at pipe center
    private void explodePipe(Level level, BlockPos pos) {
        // The block is removed without drops, then an explosion of power 2 at its centre may break
        // surrounding blocks.
        level.destroyBlock(pos, false);
        level.explode(
                null,
                pos.getX() + 0.5,
                pos.getY() + 0.5,
                pos.getZ() + 0.5,
                2.0f,
                Level.ExplosionInteraction.BLOCK
        );
    }
}

/*
 * Sits between the pipe logic and the optional optimizer, grouped into centralized scheduling,
 * per-endpoint scheduling, frequency, config gates and connection sorting. When the optimizer is
 * absent, every method returns a value that lets the pipes run as if there were no optimizer.
 * Every destination is awake, the caller's frequency and connection order are kept, transfer
 * correction and sleep are off, and the success and penalty markers do nothing.
 */
package com.cysaza.pipez_more_pipes.compat;

import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

/**
 * Unified optional-dependency gate for Pipez Optimizer integration.
 * Uses a centralized OPTIMIZER_LOADED flag; when absent, all methods
 * return defaults without loading any Optimizer classes.
 * When loaded, delegates to OptimizerDelegate.
 */
public class OptimizerHooks {

    /**
     * Read once when the class is initialized. Every reference to OptimizerDelegate sits inside a
     * branch guarded by this flag, so that class is not touched when the flag is false.
     */
    private static final boolean OPTIMIZER_LOADED = ModList.get().isLoaded("pipez_optimizer");

    // ---- Centralized scheduling ----

    public static void markSuccessful(BlockEntity te, Direction side, int pipeIndex) {
        // Success and penalty reports are dropped when the optimizer is absent, since there is no
        // schedule to update.
        if (OPTIMIZER_LOADED) {
            OptimizerDelegate.markSuccessful(te, side, pipeIndex);
        }
    }

    public static void addPenalty(BlockEntity te, Direction side, int pipeIndex) {
        if (OPTIMIZER_LOADED) {
            OptimizerDelegate.addPenalty(te, side, pipeIndex);
        }
    }

    // ---- Per-endpoint scheduling ----

    public static boolean isDestAwake(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        if (OPTIMIZER_LOADED) {
            return OptimizerDelegate.isDestAwake(te, side, destPos, pipeIndex);
        }
        // With no optimizer, every destination counts as awake, so per-endpoint transfers are
        // never skipped.
        return true;
    }

    public static void markDestSuccess(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        if (OPTIMIZER_LOADED) {
            OptimizerDelegate.markDestSuccess(te, side, destPos, pipeIndex);
        }
    }

    public static void markDestPenalty(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        if (OPTIMIZER_LOADED) {
            OptimizerDelegate.markDestPenalty(te, side, destPos, pipeIndex);
        }
    }

    // ---- Frequency ----

    public static int getEffectiveFreq(BlockEntity te, Direction side, int pipeIndex, int fallback) {
        if (OPTIMIZER_LOADED) {
            return OptimizerDelegate.getEffectiveFreq(te, side, pipeIndex, fallback);
        }
        // Without the optimizer, the caller's own frequency is used unchanged.
        return fallback;
    }

    // ---- Config gates ----

    public static boolean isTransferCorrectionEnabled(BlockEntity te, Direction side, int pipeIndex) {
        if (OPTIMIZER_LOADED) {
            return OptimizerDelegate.isTransferCorrectionEnabled(te, side, pipeIndex);
        }
        // Returns false so callers skip transfer correction when the optimizer is absent.
        return false;
    }

    public static boolean isSleepEnabled(PipeType<?, ?> pipeType) {
        if (OPTIMIZER_LOADED) {
            return OptimizerDelegate.isSleepEnabled(pipeType);
        }
        // Returns false so no pipe type sleeps without the optimizer.
        return false;
    }

    // ---- Sorted connections ----

    public static List<PipeTileEntity.Connection> getSortedConnections(BlockEntity te, Direction side,
                                                                       PipeType<?, ?> pipeType,
                                                                       List<PipeTileEntity.Connection> fallback) {
        if (OPTIMIZER_LOADED) {
            return OptimizerDelegate.getSortedConnections(te, side, pipeType, fallback);
        }
        // The caller's list is returned as is, so connections keep their original order.
        return fallback;
    }
}

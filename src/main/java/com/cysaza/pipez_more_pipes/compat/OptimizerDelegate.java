/*
 * Forwards each call unchanged to the OptimizerAPI method of the same name. The one exception is
 * getEffectiveFreq, which replaces a non-positive result with the caller's fallback. Centralized
 * calls are keyed by block entity, side and pipe index, and the per-destination calls also take
 * the destination position.
 */
package com.cysaza.pipez_more_pipes.compat;

import com.cysaza.pipez_optimizer.api.OptimizerAPI;

import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Delegate class for Pipez Optimizer API calls.
 * This class must only be loaded when "pipez_optimizer" is confirmed loaded,
 * which OptimizerHooks guards before calling into it.
 */
public class OptimizerDelegate {

    public static void markSuccessful(BlockEntity te, Direction side, int pipeIndex) {
        OptimizerAPI.markSuccessful(te, side, pipeIndex);
    }

    public static void addPenalty(BlockEntity te, Direction side, int pipeIndex) {
        OptimizerAPI.addPenalty(te, side, pipeIndex);
    }

    public static boolean isDestAwake(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        return OptimizerAPI.isDestAwake(te, side, destPos, pipeIndex);
    }

    public static void markDestSuccess(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        OptimizerAPI.markDestSuccess(te, side, destPos, pipeIndex);
    }

    public static void markDestPenalty(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        OptimizerAPI.markDestPenalty(te, side, destPos, pipeIndex);
    }

    /**
     * Returns the optimizer's frequency when it is positive and the caller's value otherwise.
     */
    public static int getEffectiveFreq(BlockEntity te, Direction side, int pipeIndex, int fallback) {
        int freq = OptimizerAPI.getEffectiveFreq(te, side, pipeIndex);
        // For example, an API result of 0 with a fallback of 20 returns 20, so callers never get a
        // zero or negative frequency from this method.
        return freq > 0 ? freq : fallback;
    }

    public static boolean isTransferCorrectionEnabled(BlockEntity te, Direction side, int pipeIndex) {
        return OptimizerAPI.isTransferCorrectionEnabled(te, side, pipeIndex);
    }

    public static boolean isSleepEnabled(PipeType<?, ?> pipeType) {
        return OptimizerAPI.isSleepEnabled(pipeType);
    }

    /**
     * The fallback list is passed straight to the API, and whatever the API returns goes back
     * unchanged.
     */
    public static List<PipeTileEntity.Connection> getSortedConnections(BlockEntity te, Direction side,
                                                                       PipeType<?, ?> pipeType,
                                                                       List<PipeTileEntity.Connection> fallback) {
        return OptimizerAPI.getSortedConnections(te, side, pipeType, fallback);
    }
}

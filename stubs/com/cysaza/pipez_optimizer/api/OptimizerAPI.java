// Stand-in for the Pipez Optimizer API, written from its callers: keeps the registered pipe types; a side that
// fails (penalty) works at a longer interval, doubled per failure up to the type's max sleep, until it succeeds;
// with per-endpoint sleep a refusing destination sleeps the same way; a transfer-correction toggle per pipe side;
// number and rate-tooltip formatting.
package com.cysaza.pipez_optimizer.api;

import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class OptimizerAPI {
    public record PipeExtensionData(BooleanSupplier enabled, ToIntFunction<Upgrade> tickRate, String rateKey,
                                    ToIntFunction<ItemStack> customRate, @Nullable BiFunction<ItemStack, Boolean, Component> tooltip,
                                    IntSupplier maxSleep, boolean perEndPointSleep) {}

    private record Side(BlockEntity pipe, Direction side, int pipeIndex) {}

    private static final Map<PipeType<?, ?>, PipeExtensionData> REGISTERED = new LinkedHashMap<>();
    private static final Map<Side, Integer> PENALTIES = new HashMap<>();
    private static final Map<Side, Map<BlockPos, long[]>> DESTINATIONS = new HashMap<>();
    private static final Set<Side> CORRECTION = new HashSet<>();

    public static void register(PipeType<?, ?> pipeType, PipeExtensionData data) { REGISTERED.put(pipeType, data); }

    public static Map<PipeType<?, ?>, PipeExtensionData> getRegistered() { return REGISTERED; }

    public static boolean isSleepEnabled(PipeType<?, ?> pipeType) {
        PipeExtensionData data = REGISTERED.get(pipeType);
        return data != null && data.enabled().getAsBoolean() && data.maxSleep().getAsInt() > 0;
    }

    /** The registered data of the pipe's type at that index when sleeping is enabled for it, else null. */
    @Nullable
    private static PipeExtensionData sleepData(BlockEntity te, int pipeIndex) {
        if (!(te instanceof PipeLogicTileEntity pipe) || pipeIndex < 0) return null;
        PipeType<?, ?> pipeType = pipe.getPipeTypes()[pipeIndex];
        return isSleepEnabled(pipeType) ? REGISTERED.get(pipeType) : null;
    }

    public static void addPenalty(BlockEntity te, Direction side, int pipeIndex) {
        if (sleepData(te, pipeIndex) != null) PENALTIES.merge(new Side(te, side, pipeIndex), 1, Integer::sum);
    }

    public static void markSuccessful(BlockEntity te, Direction side, int pipeIndex) { PENALTIES.remove(new Side(te, side, pipeIndex)); }

    /** The side's working interval after its failures; 0 when it has none, so the caller keeps its own. */
    public static int getEffectiveFreq(BlockEntity te, Direction side, int pipeIndex) {
        Integer penalties = PENALTIES.get(new Side(te, side, pipeIndex));
        PipeExtensionData data = sleepData(te, pipeIndex);
        if (penalties == null || data == null) return 0;
        int base = Math.max(1, data.tickRate().applyAsInt(((PipeLogicTileEntity) te).getUpgrade(side)));
        return (int) Math.max(base, Math.min(data.maxSleep().getAsInt(), (long) base << Math.min(penalties, 30)));
    }

    public static boolean isDestAwake(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        long[] sleep = DESTINATIONS.getOrDefault(new Side(te, side, pipeIndex), Map.of()).get(destPos);
        return sleep == null || te.getLevel().getGameTime() >= sleep[1];
    }

    public static void markDestPenalty(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        PipeExtensionData data = sleepData(te, pipeIndex);
        if (data == null || !data.perEndPointSleep()) return;
        long[] sleep = DESTINATIONS.computeIfAbsent(new Side(te, side, pipeIndex), k -> new HashMap<>()).computeIfAbsent(destPos, k -> new long[2]);
        sleep[0] = Math.min(sleep[0] + 1, 30);
        sleep[1] = te.getLevel().getGameTime() + Math.min(data.maxSleep().getAsInt(), 1L << sleep[0]);
    }

    public static void markDestSuccess(BlockEntity te, Direction side, BlockPos destPos, int pipeIndex) {
        Map<BlockPos, long[]> destinations = DESTINATIONS.get(new Side(te, side, pipeIndex));
        if (destinations != null) destinations.remove(destPos);
    }

    public static boolean isTransferCorrectionEnabled(BlockEntity te, Direction side, int pipeIndex) { return CORRECTION.contains(new Side(te, side, pipeIndex)); }

    public static void setTransferCorrectionEnabled(BlockEntity te, Direction side, int pipeIndex, boolean enabled) {
        if (enabled) CORRECTION.add(new Side(te, side, pipeIndex));
        else CORRECTION.remove(new Side(te, side, pipeIndex));
    }

    public static List<PipeTileEntity.Connection> getSortedConnections(BlockEntity te, Direction side, PipeType<?, ?> pipeType, List<PipeTileEntity.Connection> connections) {
        return connections;
    }

    /** Compact: 1.5K, 4.1M, 2B; else with thousands separators. */
    public static String formatNumber(long number, boolean compact) {
        if (!compact || Math.abs(number) < 1000) return String.format(Locale.ROOT, "%,d", number);
        String[] units = {"K", "M", "B", "T"};
        double value = number;
        int unit = -1;
        while (Math.abs(value) >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f", value).replaceAll("\\.0$", "") + units[unit];
    }

    public static Component formatRateTooltip(String translationKey, String number, int ticks) {
        return Component.translatable(translationKey, number, ticks);
    }
}

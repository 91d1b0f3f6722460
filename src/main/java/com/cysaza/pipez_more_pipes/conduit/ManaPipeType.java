/*
 * Defines how the mana pipe works: how often each side runs, how much mana it moves per run, and
 * how that mana is split among targets. tick walks the sides. When a side is extracting and its
 * frequency allows, tick finds the mana receiver at the extracting connection and passes it, with
 * the sorted target connections, to insertEqually for round-robin or to insertOrdered otherwise.
 * Both routines cap the amount by the rate and by the source's mana, and push mana into targets
 * with receiveMana. They then take the delivered total out of the source and report successes and
 * penalties to OptimizerHooks, which also sets the effective frequency and decides which targets
 * are awake.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.cysaza.pipez_more_pipes.compat.OptimizerHooks;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;
import de.maxhenkel.pipez.datacomponents.AbstractPipeTypeData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;

import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaPool;
import vazkii.botania.api.mana.ManaReceiver;

/**
 * Moves Botania mana between receivers. The type parameter is Void because this pipe carries no
 * filter data, so its data is the plain pipe type data.
 */
public class ManaPipeType extends PipeType<Void, AbstractPipeTypeData<Void>> {

    /**
     * Single shared instance. ManaPipeTileEntity passes it as its one pipe type.
     */
    public static final ManaPipeType INSTANCE = new ManaPipeType();

    @Override
    public String getKey() {
        return "Mana";
    }

    @Override
    public Capability<?> getCapability() {
        // Neighbours are matched by Botania's mana receiver capability.
        return BotaniaForgeCapabilities.MANA_RECEIVER;
    }

    @Override
    public boolean hasFilter() {
        return false;
    }

    @Override
    public Filter<?, Void> createFilter() {
        return new Filter<Void, Void>() {
        };
    }

    @Override
    public String getTranslationKey() {
        return "tooltip.pipez_more_pipes.mana";
    }

    @Override
    public ItemStack getIcon() {
        return new ItemStack((ItemLike) ModBlocks.MANA_PIPE.get());
    }

    @Override
    public Component getTransferText(@Nullable Upgrade upgrade) {
        // The rate shown is getRate for the upgrade, so it follows the config values.
        return Component.translatable("tooltip.pipez_more_pipes.rate.mana", getRate(upgrade));
    }

    @Override
    public int getTickRate(@Nullable Upgrade upgrade) {
        // This is the base frequency that tick passes to OptimizerHooks.getEffectiveFreq. No
        // upgrade and basic give 4, improved gives 3, advanced 2, and ultimate 1.
        if (upgrade == null) {
            return 4;
        }
        switch (upgrade) {
            case BASIC:
                return 4;
            case IMPROVED:
                return 3;
            case ADVANCED:
                return 2;
            case ULTIMATE:
            default:
                return 1;
        }
    }

    public int getRate(@Nullable Upgrade upgrade) {
        // Per-tick mana cap for each upgrade tier. It is read through MorePipesConfig's get on
        // every call.
        if (upgrade == null) {
            return MorePipesConfig.MANA_RATE_BASE.get();
        }
        switch (upgrade) {
            case BASIC:
                return MorePipesConfig.MANA_RATE_BASIC.get();
            case IMPROVED:
                return MorePipesConfig.MANA_RATE_IMPROVED.get();
            case ADVANCED:
                return MorePipesConfig.MANA_RATE_ADVANCED.get();
            case ULTIMATE:
                return MorePipesConfig.MANA_RATE_ULTIMATE.get();
            default:
                return Integer.MAX_VALUE;
        }
    }

    @Nullable
    public static ManaReceiver getManaReceiver(Level level, PipeTileEntity.Connection connection) {
        BlockEntity be = level.getBlockEntity(connection.getPos());
        if (be == null || be instanceof PipeTileEntity) {
            return null;
        }
        return (ManaReceiver) be.getCapability(BotaniaForgeCapabilities.MANA_RECEIVER, connection.getDirection()).orElse(null);
    }

    private static int getFreeSpace(ManaReceiver receiver) {
        // Only a mana pool has a known capacity: a pool holding 300 of 1000 has 700 free. Any
        // other receiver is treated as unlimited, so it is offered its whole share.
        if (receiver instanceof ManaPool pool) {
            return pool.getMaxMana() - receiver.getCurrentMana();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void tick(PipeLogicTileEntity tileEntity) {
        // Index of this type within the block entity. It keys the OptimizerHooks state for each
        // side.
        int pipeIndex = tileEntity.getIndex(this);
        for (Direction side : Direction.values()) {
            int freq = OptimizerHooks.getEffectiveFreq(tileEntity, side, pipeIndex,
                    getTickRate(tileEntity.getUpgrade(side)));

            // A side works only when the game time is a multiple of its frequency. With
            // freq 4 that is one tick in four.
            if (tileEntity.getLevel().getGameTime() % freq == 0) {
                if (tileEntity.isExtracting(side) && tileEntity.shouldWork(side, this)) {
                    PipeTileEntity.Connection extractingConnection = tileEntity.getExtractingConnection(side);
                    if (extractingConnection != null) {
                        ManaReceiver sourceHandler = getManaReceiver(tileEntity.getLevel(), extractingConnection);
                        // A source with no mana skips the side entirely, and no penalty is
                        // recorded.
                        if (sourceHandler != null && sourceHandler.getCurrentMana() > 0) {
                            List<PipeTileEntity.Connection> connections = tileEntity.getSortedConnections(side, this);
                            if (tileEntity.getDistribution(side, this).equals(UpgradeTileEntity.Distribution.ROUND_ROBIN)) {
                                insertEqually(tileEntity, side, connections, sourceHandler);
                            } else {
                                insertOrdered(tileEntity, side, connections, sourceHandler);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits the transfer evenly across the targets, rotating which targets get the leftover
     * units.
     */
    protected void insertEqually(PipeLogicTileEntity tileEntity, Direction side, List<PipeTileEntity.Connection> connections, ManaReceiver sourceHandler) {
        int pipeIndex = tileEntity.getIndex(this);

        if (connections.isEmpty()) {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
            return;
        }

        // The budget is the smaller of the side's rate and the source's mana. With a rate of 1000
        // and 250 mana in the source, the budget is 250.
        int remaining = Math.min(getRate(tileEntity, side), sourceHandler.getCurrentMana());
        if (remaining <= 0) {
            return;
        }
        // Kept so that the source is later drained by exactly the amount delivered.
        int initialTransfer = remaining;

        int targetCount = connections.size();
        ManaReceiver[] handlers = new ManaReceiver[targetCount];
        PipeTileEntity.Connection[] conns = new PipeTileEntity.Connection[targetCount];
        int validTargets = 0;

        // Targets that OptimizerHooks reports as asleep are skipped without a penalty. Full or
        // non-accepting targets are penalised and left out of the arrays.
        for (PipeTileEntity.Connection conn : connections) {
            if (!OptimizerHooks.isDestAwake(tileEntity, side, conn.getPos(), pipeIndex)) {
                continue;
            }

            ManaReceiver dest = getManaReceiver(tileEntity.getLevel(), conn);
            if (dest != null && dest.canReceiveManaFromBursts() && !dest.isFull()) {
                handlers[validTargets] = dest;
                conns[validTargets] = conn;
                validTargets++;
            } else {
                OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
            }
        }

        boolean isCorrectionEnabled = OptimizerHooks.isTransferCorrectionEnabled(tileEntity, side, pipeIndex);
        boolean keepTrying = true;
        int loopCount = 0;

        // Each round splits whatever is left. Further rounds run only while transfer correction is
        // on and the previous round delivered something, up to 1000 rounds.
        while (keepTrying && remaining > 0 && ++loopCount <= 1000) {
            if (validTargets == 0) {
                OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
                return;
            }

            // Example: 10 mana over 3 targets gives a base of 3 and a remainder of 1. With a
            // round-robin index of 5 the start is 2, so target 2 receives 4 and targets 0 and 1
            // receive 3 each.
            int baseAmount = remaining / validTargets;
            int remainder = remaining % validTargets;

            int roundRobinIndex = tileEntity.getRoundRobinIndex(side, this);
            int startIndex = roundRobinIndex % validTargets;

            int successfullyTransferred = 0;

            for (int j = 0; j < validTargets; j++) {
                int targetIndex = (startIndex + j) % validTargets;

                // The extra unit goes to the first remainder targets counted from startIndex, not
                // by array position.
                int amountToSend = baseAmount + (j < remainder ? 1 : 0);

                if (amountToSend > 0) {
                    ManaReceiver dest = handlers[targetIndex];

                    int freeSpace = getFreeSpace(dest);
                    int amount = Math.min(amountToSend, freeSpace);

                    if (amount > 0) {
                        // The full amount is counted as delivered once receiveMana is called.
                        dest.receiveMana(amount);
                        successfullyTransferred += amount;

                        OptimizerHooks.markDestSuccess(tileEntity, side, conns[targetIndex].getPos(), pipeIndex);
                    } else {
                        // A target with no free space is nulled out, and the compaction below
                        // drops it.
                        OptimizerHooks.markDestPenalty(tileEntity, side, conns[targetIndex].getPos(), pipeIndex);
                        handlers[targetIndex] = null;
                        conns[targetIndex] = null;
                    }
                }
            }

            // Shifts the surviving targets down while keeping their order, so the next round
            // divides only among targets that still had room.
            int compacted = 0;
            for (int j = 0; j < validTargets; j++) {
                if (conns[j] != null) {
                    handlers[compacted] = handlers[j];
                    conns[compacted] = conns[j];
                    compacted++;
                }
            }
            validTargets = compacted;

            if (validTargets > 0) {
                // The next round, or the next tick, starts just after the targets that got the
                // extra unit. In the example above, (2 + 1) % 3 = 0.
                tileEntity.setRoundRobinIndex(side, this, (startIndex + remainder) % validTargets);
            }

            if (successfullyTransferred > 0) {
                remaining -= successfullyTransferred;
            } else {
                keepTrying = false;
            }

            if (!isCorrectionEnabled) {
                keepTrying = false;
            }
        }

        if (remaining < initialTransfer) {
            // Drains the source by passing the negative of the delivered total to receiveMana, for
            // example -250 when 250 was placed.
            sourceHandler.receiveMana(-(initialTransfer - remaining));
            OptimizerHooks.markSuccessful(tileEntity, side, pipeIndex);
        } else {
            // When nothing was delivered, the side records a failed attempt.
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
        }
    }

    /**
     * Fills the targets in the given sorted order, each up to its free space, until the budget is
     * spent.
     */
    protected void insertOrdered(PipeLogicTileEntity tileEntity, Direction side, List<PipeTileEntity.Connection> connections, ManaReceiver sourceHandler) {
        int pipeIndex = tileEntity.getIndex(this);

        if (connections.isEmpty()) {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
            return;
        }

        int remaining = Math.min(getRate(tileEntity, side), sourceHandler.getCurrentMana());
        if (remaining <= 0) {
            return;
        }
        int initialTransfer = remaining;

        boolean isCorrectionEnabled = OptimizerHooks.isTransferCorrectionEnabled(tileEntity, side, pipeIndex);

        // Sleeping targets are skipped and rejected ones are penalised. Neither stops the walk
        // through the list.
        for (PipeTileEntity.Connection conn : connections) {
            if (remaining <= 0) {
                break;
            }

            if (!OptimizerHooks.isDestAwake(tileEntity, side, conn.getPos(), pipeIndex)) {
                continue;
            }

            ManaReceiver dest = getManaReceiver(tileEntity.getLevel(), conn);
            if (dest == null || !dest.canReceiveManaFromBursts() || dest.isFull()) {
                OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                continue;
            }

            int freeSpace = getFreeSpace(dest);
            int amount = Math.min(remaining, freeSpace);

            if (amount > 0) {
                dest.receiveMana(amount);
                remaining -= amount;

                OptimizerHooks.markDestSuccess(tileEntity, side, conn.getPos(), pipeIndex);
            } else {
                OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
            }

            // Without transfer correction, only the first awake and accepting target is tried,
            // whether or not it took any mana.
            if (!isCorrectionEnabled) {
                break;
            }
        }

        // Drains the source and reports the outcome the same way as insertEqually.
        if (remaining < initialTransfer) {
            sourceHandler.receiveMana(-(initialTransfer - remaining));
            OptimizerHooks.markSuccessful(tileEntity, side, pipeIndex);
        } else {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
        }
    }
}

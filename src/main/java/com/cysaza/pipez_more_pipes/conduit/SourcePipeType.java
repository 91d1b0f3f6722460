/*
 * Defines a Pipez pipe type that moves Ars Nouveau source between blocks exposing the source
 * capability, with no filtering. Each tick, for every side that is extracting and allowed to work,
 * it checks a per-side interval, looks up the extracting block's source handler, and passes a
 * sorted destination list to the round-robin or the ordered inserter according to the side's
 * distribution setting. Both inserters simulate extraction and insertion before committing and cap
 * retries at 1000 passes. They report per-destination and per-side success or penalties to
 * OptimizerHooks, whose answers also decide the tick interval, the destination order and which
 * destinations are skipped.
 */
package com.cysaza.pipez_more_pipes.conduit;

import com.hollingsworth.arsnouveau.api.source.ISourceCap;
import com.hollingsworth.arsnouveau.setup.registry.CapabilityRegistry;
import com.cysaza.pipez_more_pipes.compat.OptimizerHooks;
import com.cysaza.pipez_more_pipes.config.MorePipesConfig;
import com.cysaza.pipez_more_pipes.datacomponents.SourceData;
import com.cysaza.pipez_more_pipes.registry.ModBlocks;
import com.cysaza.pipez_more_pipes.registry.ModDataComponents;

import de.maxhenkel.pipez.Filter;
import de.maxhenkel.pipez.Upgrade;
import de.maxhenkel.pipez.blocks.tileentity.PipeLogicTileEntity;
import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity.Connection;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.Distribution;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.FilterMode;
import de.maxhenkel.pipez.blocks.tileentity.UpgradeTileEntity.RedstoneMode;
import de.maxhenkel.pipez.blocks.tileentity.types.PipeType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.BlockCapability;

public class SourcePipeType extends PipeType<Void, SourceData> {
    
    /**
     * Single shared instance; the class declares no instance fields, so per-pipe settings live in
     * the tile entity and its SourceData.
     */
    public static final SourcePipeType INSTANCE = new SourcePipeType();

    @Override
    public BlockCapability<?, Direction> getCapability() {
        // Connections are probed for this capability, and the results are cast to ISourceCap in
        // tick and in both inserters.
        return CapabilityRegistry.SOURCE_CAPABILITY;
    }

    @Nullable
    @Override
    public Filter<?, Void> createFilter() {
        // No filter object is ever created, and hasFilter returns false, so this class moves
        // source without any per-destination filtering.
        return null;
    }

    @Override
    public boolean hasFilter() {
        return false;
    }

    @Override
    public String getTranslationKey() {
        return "tooltip.pipez_more_pipes.source";
    }

    @Override
    public ItemStack getIcon() {
        return new ItemStack(ModBlocks.SOURCE_PIPE.get());
    }

    @Override
    public Component getTransferText(@Nullable Upgrade upgrade) {
        // The tooltip shows the single-argument getRate result, so it reflects the configured
        // amount for the given upgrade level.
        return Component.translatable("tooltip.pipez_more_pipes.rate.source", getRate(upgrade));
    }

    @Override
    public DataComponentType<SourceData> getDataComponentType() {
        return ModDataComponents.SOURCE_DATA_COMPONENT.get();
    }
    
    /**
     * Defaults are whitelist mode, redstone ignored, round-robin distribution and an empty list;
     * defaultData returns this same instance on every call.
     */
    private static final SourceData DEFAULT = new SourceData(
            FilterMode.WHITELIST,
            RedstoneMode.IGNORED,
            Distribution.ROUND_ROBIN,
            Collections.emptyList()
    );
    
    @Override
    public SourceData defaultData() {
        return DEFAULT;
    }

    @Override
    public int getTickRate(@Nullable Upgrade upgrade) {
        // No upgrade runs at the same interval as BASIC, every 4 ticks; tick passes this value to
        // OptimizerHooks.getEffectiveFreq, which yields the modulus actually used.
        if (upgrade == null) {
            return 4;
        }
        return switch (upgrade) {
            case BASIC -> 4;
            case IMPROVED -> 3;
            case ADVANCED -> 2;
            // This switch expression has no default, so the compiler requires these five constants
            // to be every Upgrade value.
            case ULTIMATE, INFINITY -> 1;
        };
    }

    /**
     * Amount moved per operation for an upgrade level; every finite value is read from
     * MorePipesConfig on each call.
     */
    public int getRate(@Nullable Upgrade upgrade) {
        if (upgrade == null) {
            return MorePipesConfig.SOURCE_RATE_BASE.get();
        }
        return switch (upgrade) {
            case BASIC -> MorePipesConfig.SOURCE_RATE_BASIC.get();
            case IMPROVED -> MorePipesConfig.SOURCE_RATE_IMPROVED.get();
            case ADVANCED -> MorePipesConfig.SOURCE_RATE_ADVANCED.get();
            case ULTIMATE -> MorePipesConfig.SOURCE_RATE_ULTIMATE.get();
            // Because getTickRate's switch lists every constant, only INFINITY reaches this
            // branch; the inserters only subtract from this value, so it cannot overflow.
            default -> Integer.MAX_VALUE; // Infinity upgrade: no limit
        };
    }

    @Override
    public void tick(PipeLogicTileEntity tileEntity) {
        int pipeIndex = tileEntity.getIndex(this);
        for (Direction side : Direction.values()) {
            // The interval is computed per side because each side can hold its own upgrade; e.g.
            // an ADVANCED side whose frequency stays 2 works on even game ticks only.
            int freq = OptimizerHooks.getEffectiveFreq(tileEntity, side, pipeIndex, getTickRate(tileEntity.getUpgrade(side)));
            // The cheap modulo test comes first, so off-tick sides skip all capability lookups.
            if (tileEntity.getLevel().getGameTime() % freq == 0 && tileEntity.isExtracting(side) && tileEntity.shouldWork(side, this)) {
                Connection extractingConnection = tileEntity.getExtractingConnection(side);
                if (extractingConnection != null) {
                    ISourceCap sourceHandler = (ISourceCap) extractingConnection.getCapability(getCapability());
                    // A source that refuses extraction costs no destination lookups at all.
                    if (sourceHandler != null && sourceHandler.canExtract()) {
                        
                        List<Connection> connections = OptimizerHooks.getSortedConnections(tileEntity, side, this, tileEntity.getSortedConnections(side, this));
                        
                        // Any distribution other than ROUND_ROBIN is handled by insertOrdered.
                        if (tileEntity.getDistribution(side, this).equals(Distribution.ROUND_ROBIN)) {
                            insertEqually(tileEntity, side, connections, sourceHandler);
                        } else {
                            insertOrdered(tileEntity, side, connections, sourceHandler);
                        }
                    }
                }
            }
        }
    }

    // Buffers for insertEqually
    private static final ThreadLocal<ISourceCap[]> HANDLER_BUFFER = ThreadLocal.withInitial(() -> new ISourceCap[128]);
    /**
     * Each thread keeps its own arrays, starting at 128 slots and replaced by a larger one when a
     * side has more connections; slots past the count in use hold leftovers from earlier calls and
     * are never read.
     */
    private static final ThreadLocal<Connection[]> CONN_BUFFER = ThreadLocal.withInitial(() -> new Connection[128]);
    private static final ThreadLocal<boolean[]> MASK_BUFFER = ThreadLocal.withInitial(() -> new boolean[128]);

    /**
     * Splits the side's transfer amount evenly across every destination that can currently
     * receive, rotating which ones get leftover units through the pipe's round-robin index.
     * Destinations that accept nothing are dropped from later passes; with transfer correction on,
     * passes repeat while something moved and an amount remains.
     */
    protected void insertEqually(PipeLogicTileEntity tileEntity, Direction side, List<Connection> connections, ISourceCap sourceHandler) {
        int pipeIndex = tileEntity.getIndex(this);
        if (connections.isEmpty()) {
            // Having no destinations at all counts as a failed attempt for this side.
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
            return;
        }
        // Per-side amount from the inherited two-argument getRate; zero or less returns without
        // any penalty.
        int amountToTransfer = getRate(tileEntity, side);
        if (amountToTransfer <= 0) {
            return;
        }
        
        // Kept so the end of the method can tell whether anything moved.
        int initialTransfer = amountToTransfer;

        // Use buffers to avoid allocations
        int targetCount = connections.size();
        boolean[] connectionsFull = MASK_BUFFER.get();
        if (connectionsFull.length < targetCount) {
            connectionsFull = new boolean[targetCount];
            MASK_BUFFER.set(connectionsFull);
        }
        // Only the first targetCount flags are reset, since a reused buffer may be longer and
        // still hold flags from an earlier call.
        Arrays.fill(connectionsFull, 0, targetCount, false);
        
        boolean sleepEnabled = OptimizerHooks.isSleepEnabled(this);
        
        // Use buffers for valid targets
        ISourceCap[] validHandlers = HANDLER_BUFFER.get();
        Connection[] validConns = CONN_BUFFER.get();
        
        if (validHandlers.length < targetCount) {
            validHandlers = new ISourceCap[targetCount];
            HANDLER_BUFFER.set(validHandlers);
        }
        if (validConns.length < targetCount) {
            validConns = new Connection[targetCount];
            CONN_BUFFER.set(validConns);
        }
        
        int validTargets = 0;

        for (int j = 0; j < targetCount; j++) {
            if (connectionsFull[j]) continue;
            Connection conn = connections.get(j);
            
            // Destinations that OptimizerHooks reports as asleep are skipped without querying
            // their capability.
            if (sleepEnabled && !OptimizerHooks.isDestAwake(tileEntity, side, conn.getPos(), pipeIndex)) {
                connectionsFull[j] = true;
                continue;
            }

            ISourceCap dest = (ISourceCap) conn.getCapability(getCapability());
            if (dest != null && dest.canReceive()) {
                validHandlers[validTargets] = dest;
                validConns[validTargets] = conn;
                validTargets++;
            } else {
                // Null or non-receiving destinations are left out, so validTargets counts only
                // real receivers.
                connectionsFull[j] = true;
            }
        }
        
        // Nothing can receive, so the side is penalised before anything is extracted.
        if (validTargets == 0) {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
            return;
        }

        boolean isCorrectionEnabled = OptimizerHooks.isTransferCorrectionEnabled(tileEntity, side, pipeIndex);
        boolean keepTrying = true;
        int loopCount = 0;
        
        // The cap of 1000 passes bounds the loop even if handlers keep reporting progress.
        while (keepTrying && amountToTransfer > 0 && ++loopCount <= 1000) {
            boolean madeProgressThisPass = false;
            
            // 1. Calculate how much we can extract
            int simulatedExtract = sourceHandler.extractSource(amountToTransfer, true);
            // The simulated extraction bounds this pass, so the split uses what the source can
            // give rather than the full rate.
            if (simulatedExtract <= 0) break;

            // Worked example: 10 available across 3 targets gives base 3, remainder 1; with a
            // stored index of 5 the start is 2, so targets 2, 0, 1 receive 4, 3, 3.
            int baseAmount = simulatedExtract / validTargets;
            int remainder = simulatedExtract % validTargets;

            int successfullyExtracted = 0;

            // 2. Distribute
            int roundRobinIndex = tileEntity.getRoundRobinIndex(side, this);
            // The stored index can exceed the current count because targets drop out, so it is
            // reduced modulo validTargets.
            int startIndex = roundRobinIndex % validTargets;
            
            for (int j = 0; j < validTargets; j++) {
                int targetIndex = (startIndex + j) % validTargets;

                // The first remainder positions counted from startIndex get one extra unit; when
                // the amount is smaller than the target count, the later targets get zero and are
                // neither tried nor removed.
                int amountToSend = baseAmount + (j < remainder ? 1 : 0);
                if (amountToSend > 0) {
                    // Simulate insert
                    int canInsert = validHandlers[targetIndex].receiveSource(amountToSend, true);
                    if (canInsert > 0) {
                        // Actually extract what we can insert
                        int actuallyExtracted = sourceHandler.extractSource(canInsert, false);
                        if (actuallyExtracted > 0) {
                            validHandlers[targetIndex].receiveSource(actuallyExtracted, false);
                            successfullyExtracted += actuallyExtracted;
                            
                            if (sleepEnabled) {
                                OptimizerHooks.markDestSuccess(tileEntity, side, validConns[targetIndex].getPos(), pipeIndex);
                            }
                        }
                    } else {
                        if (sleepEnabled) {
                            OptimizerHooks.markDestPenalty(tileEntity, side, validConns[targetIndex].getPos(), pipeIndex);
                        }
                        // A target that accepts nothing is set to null here and removed by the
                        // compaction below, so later passes split only among receivers that still
                        // accept.
                        validHandlers[targetIndex] = null;
                    }
                }
            }
            
            // Compact
            int compacted = 0;
            // Survivors are shifted down in both arrays together, keeping handlers and connections
            // aligned and in their original order.
            for(int j=0; j<validTargets; j++) {
                if (validHandlers[j] != null) {
                    validHandlers[compacted] = validHandlers[j];
                    validConns[compacted] = validConns[j];
                    compacted++;
                }
            }
            validTargets = compacted;
            
            if (validTargets == 0) break;
            
            // The rotation advances by the number of extra units handed out; e.g. start 2 plus
            // remainder 1 with three targets gives 0, so the next call starts the leftovers
            // elsewhere.
            tileEntity.setRoundRobinIndex(side, this, (startIndex + remainder) % validTargets);
            
            if (successfullyExtracted > 0) {
                amountToTransfer -= successfullyExtracted;
                madeProgressThisPass = true;
            }

            // Without transfer correction only one pass runs; with it, a pass that moved nothing
            // also ends the loop.
            if (!madeProgressThisPass || !isCorrectionEnabled) {
                keepTrying = false;
            }
        }
        
        // Any movement, even partial, marks the side successful; moving nothing adds a penalty.
        if (amountToTransfer < initialTransfer) {
            OptimizerHooks.markSuccessful(tileEntity, side, pipeIndex);
        } else {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
        }
    }

    /**
     * Fills destinations one at a time in list order, so each earlier connection takes as much as
     * it accepts before later ones get what is left of the rate.
     */
    protected void insertOrdered(PipeLogicTileEntity tileEntity, Direction side, List<Connection> connections, ISourceCap sourceHandler) {
        int pipeIndex = tileEntity.getIndex(this);
        if (connections.isEmpty()) {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
            return;
        }
        int amountToTransfer = getRate(tileEntity, side);
        if (amountToTransfer <= 0) {
            return;
        }
        
        int initialTransfer = amountToTransfer;
        boolean isCorrectionEnabled = OptimizerHooks.isTransferCorrectionEnabled(tileEntity, side, pipeIndex);
        boolean sleepEnabled = OptimizerHooks.isSleepEnabled(this);

        for (Connection conn : connections) {
            // Sleeping destinations are skipped without a capability lookup and without a penalty.
            if (sleepEnabled && !OptimizerHooks.isDestAwake(tileEntity, side, conn.getPos(), pipeIndex)) {
                continue;
            }
            
            ISourceCap dest = (ISourceCap) conn.getCapability(getCapability());
            if (dest != null && dest.canReceive()) {
                 boolean hasInsertedIntoDest = false;
                 boolean destRejected = false;
                 
                 boolean keepTrying = true;
                 int loopCount = 0;
                 
                 // amountToTransfer is shared across destinations, so once it reaches zero the
                 // remaining destinations skip this loop and are not penalised.
                 while (keepTrying && amountToTransfer > 0 && ++loopCount <= 1000) {
                     boolean madeProgressThisPass = false;
                     
                     // 1. Simulate extraction of max needed
                     int simulatedExtract = sourceHandler.extractSource(amountToTransfer, true);
                     // A dry source ends attempts for this destination only; each remaining
                     // destination also breaks here.
                     if (simulatedExtract <= 0) break; 

                     // 2. Simulate insertion
                     int canInsert = dest.receiveSource(simulatedExtract, true);
                     
                     if (canInsert > 0) {
                          // 3. Actually extract
                          int actuallyExtracted = sourceHandler.extractSource(canInsert, false);
                          if (actuallyExtracted > 0) {
                              dest.receiveSource(actuallyExtracted, false);
                              amountToTransfer -= actuallyExtracted;
                              hasInsertedIntoDest = true;
                              madeProgressThisPass = true;
                              
                              if (sleepEnabled) {
                                  OptimizerHooks.markDestSuccess(tileEntity, side, conn.getPos(), pipeIndex);
                              }
                          }
                     } else {
                         // A rejection leads to a destination penalty only if no earlier pass
                         // inserted into this destination.
                         destRejected = true;
                     }
                     
                     if (!madeProgressThisPass || !isCorrectionEnabled) {
                         keepTrying = false;
                     }
                 }
                 
                 // Only a destination that refused outright is penalised; one that took some
                 // source and then filled up is not.
                 if (!hasInsertedIntoDest && destRejected && sleepEnabled) {
                     OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
                 }
            } else {
                // A missing or non-receiving capability counts against the destination when
                // sleeping is enabled.
                if (sleepEnabled) OptimizerHooks.markDestPenalty(tileEntity, side, conn.getPos(), pipeIndex);
            }
        }
        
        // Uses the same rule as insertEqually: any amount moved marks the side successful, none
        // adds a penalty.
        if (amountToTransfer < initialTransfer) {
            OptimizerHooks.markSuccessful(tileEntity, side, pipeIndex);
        } else {
            OptimizerHooks.addPenalty(tileEntity, side, pipeIndex);
        }
    }
}

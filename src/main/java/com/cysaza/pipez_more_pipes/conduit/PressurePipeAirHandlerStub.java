/*
 * A single shared instance stands in for a PneumaticCraft machine air handler and keeps no state.
 * It reports zero volume, zero air and zero pressure, returns 9999 for all three pressure
 * thresholds, and ignores every write, tick and venting call. It lists no connected handlers, has
 * no leaking side, and saves to an empty compound tag.
 */
package com.cysaza.pipez_more_pipes.conduit;

import it.unimi.dsi.fastutil.floats.FloatPredicate;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import me.desht.pneumaticcraft.api.tileentity.IAirHandlerMachine;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

// Minimal no-op air handler stub for the pressure pipe.
public class PressurePipeAirHandlerStub implements IAirHandlerMachine {

    /**
     * It stores no fields, so every caller can share this one instance.
     */
    public static final PressurePipeAirHandlerStub INSTANCE = new PressurePipeAirHandlerStub();

    @Override public int getVolume() { return 0; }
    public int getBaseVolume() { return 0; }
    public void setBaseVolume(int v) {}
    public int getAir() { return 0; }
    @Override public void addAir(int a) {}
    @Override public float getPressure() { return 0f; }
    /**
     * The maximum, danger and critical thresholds all return 9999, well above the zero pressure
     * this stub reports.
     */
    public float maxPressure() { return 9999f; }
    public float getDangerPressure() { return 9999f; }
    public float getCriticalPressure() { return 9999f; }
    public void setPressure(float p) {}
    public void setVolumeUpgrades(int u) {}
    public void enableSafetyVenting(FloatPredicate shouldVent, Direction dir) {}
    public void disableSafetyVenting() {}
    public void tick(BlockEntity self) {}
    /**
     * Null means no side is leaking.
     */
    @Nullable public Direction getSideLeaking() { return null; }
    public void setSideLeaking(@Nullable Direction s) {}
    public List<Connection> getConnectedAirHandlers(BlockEntity te) { return Collections.emptyList(); }
    public void setConnectableFaces(Collection<Direction> f) {}
    /**
     * A new empty tag is created on every call, and deserializeNBT ignores whatever it is given.
     */
    public Tag serializeNBT() { return new CompoundTag(); }
    public void deserializeNBT(CompoundTag tag) {}
    public void addPendingAir(int a) {}
    public void printManometerMessage(Player player, List<Component> msg) {}
}

/*
 * Adds a leak timestamp to every Pipez pipe tile entity: the leak$ methods become the
 * IPipeLeakState methods. The save and load hooks keep the value in the entity's NBT under KEY,
 * after Pipez's own data.
 */
package com.cysaza.pipez_more_pipes.mixin;

import com.cysaza.pipez_more_pipes.conduit.IPipeLeakState;

import de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Implements;
import org.spongepowered.asm.mixin.Interface;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects the {@link IPipeLeakState} interface and corresponding NBT persistence
 * into {@link PipeTileEntity}.
 */
@Mixin(value = PipeTileEntity.class, remap = false)
@Implements(@Interface(iface = IPipeLeakState.class, prefix = "leak$"))
public abstract class PipeTileEntityLeakMixin {

    private static final String KEY = "pipez_more_pipes:leak_since";

    @Unique
    private long pipez_more_pipes$leakSince = -1L;

    // ---- IPipeLeakState ----

    public boolean leak$isPipeLeaking() {
        return this.pipez_more_pipes$leakSince >= 0L;
    }

    public long leak$getPipeLeakSince() {
        return this.pipez_more_pipes$leakSince;
    }

    public void leak$setPipeLeakSince(long leakSince) {
        this.pipez_more_pipes$leakSince = leakSince;
    }

    // ---- NBT persistence ----

    @Inject(method = "saveAdditional", at = @At("TAIL"))
    private void pipez_more_pipes$onSave(CompoundTag compound, HolderLookup.Provider provider, CallbackInfo ci) {
        compound.putLong(KEY, this.pipez_more_pipes$leakSince);
    }

    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void pipez_more_pipes$onLoad(CompoundTag compound, HolderLookup.Provider provider, CallbackInfo ci) {
        // Tags without the key load as -1, so an entity whose saved data lacks this entry starts
        // out not leaking.
        this.pipez_more_pipes$leakSince = compound.contains(KEY) ? compound.getLong(KEY) : -1L;
    }
}

/*
 * Extends Pipez's pipe connection so that, when its own capability lookup finds nothing, it asks
 * the world for that capability at the connection's position and side. The constructor hook stores
 * the server level, and the getCapability hook uses it afterwards. Positions holding a Pipez pipe
 * block keep the empty result.
 */
package com.cysaza.pipez_more_pipes.mixin;

import de.maxhenkel.pipez.blocks.PipeBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "de.maxhenkel.pipez.blocks.tileentity.PipeTileEntity$Connection", remap = false)
public abstract class ConnectionMixin {

    @Unique
    private Level pipez_more_pipes$level;

    @Shadow
    public abstract BlockPos getPos();

    @Shadow
    public abstract Direction getDirection();

    @Inject(method = "<init>", at = @At("TAIL"))
    private void onInit(ServerLevel level, BlockPos pos, Direction direction, int distance, CallbackInfo ci) {
        this.pipez_more_pipes$level = level;
    }

    @Inject(method = "getCapability", at = @At("RETURN"), cancellable = true)
    private <T> void onGetCapability(BlockCapability<T, Direction> capability, CallbackInfoReturnable<T> cir) {
        if (cir.getReturnValue() == null && this.pipez_more_pipes$level != null) {
            if (this.pipez_more_pipes$level.getBlockState(this.getPos()).getBlock() instanceof PipeBlock ) {
                return;
            }
            // Queried with the connection's own direction, e.g. a connection at some pos with
            // direction NORTH asks the level for the capability at that pos on side NORTH.
            T cap = this.pipez_more_pipes$level.getCapability(capability, this.getPos(), this.getDirection());
            if (cap != null) {
                cir.setReturnValue(cap);
            }
        }
    }
}
